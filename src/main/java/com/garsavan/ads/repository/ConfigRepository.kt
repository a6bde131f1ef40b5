/*
 * Fetches from the backend the ad units of a load (and, at initialize, whether the user is in
 * holdout and the app's ads configuration), and answers from the ads configuration fetched.
 */
package com.garsavan.ads.repository

import com.garsavan.ads.CountryCodeProvider
import com.garsavan.ads.GarsavanAdFormatType
import com.garsavan.ads.backend.ConfigBackend
import com.garsavan.ads.backend.model.AdFormatConfig
import com.garsavan.ads.backend.model.Ads
import com.garsavan.ads.backend.model.AdsConfiguration
import com.garsavan.ads.backend.model.AdsConfigurationRequest
import com.garsavan.ads.backend.model.AdUnitsResponse
import com.garsavan.ads.backend.model.AppStoreType
import com.garsavan.ads.backend.model.ApplovinAd
import com.garsavan.ads.backend.model.ConfigRequest
import com.garsavan.ads.backend.model.DeviceInfo
import com.garsavan.ads.service.ServiceProvider
import com.garsavan.ads.service_locator.ServiceLocator
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.CancellationException

/**
 * The query methods read state that only a fetchAdUnits call without a format sets, so until one
 * succeeds they answer false, null and the raw current time.
 */
internal interface ConfigRepository {
    /**
     * Without a format this is the initialize fetch, which also fetches the ads configuration.
     */
    suspend fun fetchAdUnits(
        adFormatType: GarsavanAdFormatType? = null,
        requestId: String = ""
    ): Result<AdUnitsResponse>

    fun isRewardedInterstitialFallbackEnabled(): Boolean

    fun adFormatConfig(type: GarsavanAdFormatType): AdFormatConfig?

    /** Milliseconds since the initialize fetch succeeded. */
    fun millisSinceInitialized(): Long
}

internal class ConfigRepositoryImpl(
    private val backend: ConfigBackend,
    private val serviceProvider: ServiceProvider,
    private val userId: String,
    private val sdkVersion: String,
    private val userTimeZone: TimeZone,
    private val userLocale: Locale
) : ConfigRepository {

    /**
     * Written by the initialize fetch and read by the query methods, possibly on other threads;
     * volatile makes the new reference visible without locking.
     */
    @Volatile
    private var adsConfiguration: AdsConfiguration? = null

    @Volatile
    private var initializedAt = 0L

    override suspend fun fetchAdUnits(
        adFormatType: GarsavanAdFormatType?,
        requestId: String
    ): Result<AdUnitsResponse> = try {
        // An empty format name marks the initialize request, as when adFormatType is null; the
        // request id is passed along unchanged.
        val request = ConfigRequest(
            userId = userId,
            deviceInfo = deviceInfo(),
            ads = Ads(ApplovinAd(adFormatType?.name ?: "", CountryCodeProvider(), PLATFORM, requestId))
        )
        val adUnits = backend.fetchConfig(request).adunitsApplovin
        if (adFormatType == null) {
            // Only the initialize fetch replaces the configuration. If this second request throws,
            // the ad units already fetched are dropped and the call fails, and the previous
            // configuration and initializedAt stay as they were.
            adsConfiguration =
                backend.fetchAdsConfiguration(AdsConfigurationRequest(userId, deviceInfo())).adsConfiguration
            initializedAt = serviceProvider.currentTimeMillis()
        }
        Result.success(adUnits)
    } catch (e: CancellationException) {
        // Rethrown so coroutine cancellation still propagates instead of becoming a failed Result.
        throw e
    } catch (e: Exception) {
        // Any other exception, including one from deviceInfo, becomes a failure, and AdLoader
        // reports that failure's message as FetchFailed.
        Result.failure(e)
    }

    override fun isRewardedInterstitialFallbackEnabled(): Boolean =
        adsConfiguration?.featureFlags?.rewardedInterstitialFallbackEnabled == true

    override fun adFormatConfig(type: GarsavanAdFormatType): AdFormatConfig? =
        adsConfiguration?.adFormats?.run {
            when (type) {
                GarsavanAdFormatType.INTER -> interstitial
                GarsavanAdFormatType.REWARD -> rewarded
                GarsavanAdFormatType.BANNER -> banner
                GarsavanAdFormatType.MREC -> mrec
            }
        }

    /**
     * If initialize stamped 1000 and the clock now reads 4500, this returns 3500; before any
     * initialize, initializedAt is zero and this is the clock reading itself.
     */
    override fun millisSinceInitialized(): Long = serviceProvider.currentTimeMillis() - initializedAt

    /**
     * Built anew for each request and needs ServiceLocator.init to have run; any exception from
     * reading the package info reaches the catch in fetchAdUnits.
     */
    private fun deviceInfo(): DeviceInfo {
        val context = ServiceLocator.context
        val appVersion = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        return DeviceInfo(
            store = AppStoreType.GOOGLE_PLAY,
            timezone = userTimeZone.id,
            locale = userLocale.toLanguageTag(),
            appVersion = appVersion.orEmpty()
        )
    }

    private companion object {
        const val PLATFORM = "android"
    }
}

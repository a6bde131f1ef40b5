/*
 * Exposes the Garsavan ad SDK to Unity through static JVM methods. Calls that need an Activity read
 * Unity's current one at call time. Banner calls go through one BannerManager that is created on
 * first use. Initialization, loading and banner calls are serialized on the object's lock, while
 * readiness checks, showing, logging and ad construction run without it.
 */
package com.garsavan.unity_bridge

import android.app.Activity
import com.garsavan.GarsavanInitCallback
import com.garsavan.GarsavanInitConfig
import com.garsavan.GarsavanSdk
import com.garsavan.ads.GarsavanAd
import com.garsavan.ads.GarsavanAds
import com.garsavan.ads.GarsavanAdsBannerCallback
import com.garsavan.ads.GarsavanAdsLoadCallback
import com.garsavan.ads.GarsavanAdsShowCallback
import com.garsavan.ads.util.GarsavanLogger
import com.garsavan.unity_bridge.internal.BannerManager
import com.unity3d.player.UnityPlayer

object UnityBridge {
    /**
     * Built lazily, so the Activity is read only when the first banner call arrives. That first
     * Activity stays with the manager even if Unity's current Activity changes later.
     */
    private val bannerManager: BannerManager by lazy { BannerManager(getActivity()) }

    @JvmStatic
    @Synchronized
    fun initialize(
        apiKey: String,
        appId: String,
        userId: String,
        callback: GarsavanInitCallback,
    ) {
        val config =
            GarsavanInitConfig(
                apiKey = apiKey,
                appId = appId,
                userId = userId,
            )
        // Passes the application context rather than the Activity, so the SDK keeps a context that
        // outlives any single screen.
        GarsavanSdk.initialize(config, getActivity().applicationContext, callback)
    }

    @JvmStatic
    @Synchronized
    fun loadInterstitial(callback: GarsavanAdsLoadCallback) {
        GarsavanAds.loadInterstitial(callback)
    }

    @JvmStatic
    fun isInterstitialReady(): Boolean = GarsavanAds.isInterstitialReady()

    @JvmStatic
    fun showInterstitial(callback: GarsavanAdsShowCallback) {
        // Reads the Activity fresh on every call, so the ad shows over whichever screen Unity has
        // in front.
        GarsavanAds.showInterstitial(getActivity(), callback)
    }

    @JvmStatic
    @Synchronized
    fun loadRewarded(callback: GarsavanAdsLoadCallback) {
        GarsavanAds.loadRewarded(callback)
    }

    @JvmStatic
    fun isRewardedReady(): Boolean = GarsavanAds.isRewardedReady()

    @JvmStatic
    fun showRewarded(callback: GarsavanAdsShowCallback) {
        GarsavanAds.showRewarded(getActivity(), callback)
    }

    @JvmStatic
    fun setLogEnabled(enabled: Boolean) {
        GarsavanLogger.setEnableLogs(enabled)
    }

    @JvmStatic
    @Synchronized
    fun createBanner(
        adUnitId: String,
        yPosition: Int,
        callback: GarsavanAdsBannerCallback,
    ) {
        bannerManager.createBanner(adUnitId, yPosition, callback)
    }

    @JvmStatic
    @Synchronized
    fun showBanner(adUnitId: String) {
        bannerManager.showBanner(adUnitId)
    }

    @JvmStatic
    @Synchronized
    fun hideBanner(adUnitId: String) {
        bannerManager.hideBanner(adUnitId)
    }

    @JvmStatic
    @Synchronized
    fun destroyBanner(adUnitId: String) {
        bannerManager.destroyBanner(adUnitId)
    }

    /**
     * Forwards every argument in the same order to GarsavanAd.createGarsavanAd, and the nullable ones
     * may arrive as null.
     */
    @JvmStatic
    fun createGarsavanAd(
        adUnitId: String,
        revenue: Double,
        networkName: String?,
        placementTag: String?,
        adFormat: String,
        creativeId: String?,
        requestLatencyMillis: Long,
    ): GarsavanAd =
        GarsavanAd.createGarsavanAd(
            adUnitId,
            revenue,
            networkName,
            placementTag,
            adFormat,
            creativeId,
            requestLatencyMillis,
        )

    /**
     * Returns Unity's static current Activity, which the show, banner and init paths all rely on.
     */
    internal fun getActivity(): Activity {
        return UnityPlayer.currentActivity
    }
}

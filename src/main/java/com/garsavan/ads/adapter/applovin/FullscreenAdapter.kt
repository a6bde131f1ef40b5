/*
 * Loads fullscreen ads through a waterfall of ad units and keeps the ready ad of each placement
 * (INTER, REWARD) until it is shown.
 */
package com.garsavan.ads.adapter.applovin

import android.app.Activity
import android.content.Context
import com.garsavan.ads.GarsavanAdFormatType
import com.garsavan.ads.GarsavanAdInternal
import com.garsavan.ads.adapter.AdEvent
import com.garsavan.ads.adapter.AdLoadEvent
import com.garsavan.ads.adapter.AdapterLoadResult
import com.garsavan.ads.backend.model.AdUnit
import com.garsavan.ads.isSuccess
import com.garsavan.ads.repository.AdRepository
import com.garsavan.ads.repository.ConfigRepository
import com.garsavan.ads.util.GarsavanLogger
import java.util.concurrent.ConcurrentHashMap
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onCompletion

internal class FullscreenAdapter(
    scope: CoroutineScope,
    private val eventsRepository: AdRepository,
    configRepository: ConfigRepository,
    private val adAdapter: AppLovinAdapter,
    private val versionParser: VersionParser
) {
    private val readyAds = ConcurrentHashMap<GarsavanAdFormatType, ApplovinAd>()

    /** The ad units the initialize fetch gave; each load fetches its own. */
    fun updateAdUnits(adUnits: List<AdUnit>) {
        GarsavanLogger.info(TAG, "Ad units at initialize: ${adUnits.map { it.adUnitId }}")
    }

    /**
     * Tries [adUnits] in order as ads of [kind]; the first that fills becomes the ready ad of
     * [placement], unless an ad is still ready there. Every unit's result is recorded.
     */
    suspend fun load(
        context: Context,
        adUnits: List<AdUnit>,
        kind: GarsavanAdFormatType,
        placement: GarsavanAdFormatType,
        requestId: String
    ): AdLoadEvent {
        val errors = mutableListOf<String>()
        for (adUnit in adUnits) {
            val ad = createAd(context, adUnit, kind, placement).apply { this.requestId = requestId }
            val result = adAdapter.load(ad)
            val failure = result as? AdapterLoadResult.Failure
            eventsRepository.recordLoad(
                requestId = requestId,
                placementTag = ad.placementTag,
                adFormat = kind.name,
                networkName = ad.networkName,
                adUnitId = adUnit.adUnitId,
                isSuccessful = isSuccess(result),
                error = failure?.error,
                revenue = if (failure == null) ad.revenue else null,
                creativeId = ad.creativeId,
                loadTimeout = failure?.timedOut == true,
                latency = ad.latency,
                adType = placement.name
            )
            if (failure == null) {
                // An ad still ready for the placement stays (the rewarded fallback's two loads
                // race for it): the load then answers with that ad.
                val ready = readyAds.compute(placement) { _, current ->
                    if (current?.isReady == true) current else ad.also { current?.destroy() }
                }!!
                if (ready !== ad) ad.destroy()
                return AdLoadEvent.Success(ready)
            }
            errors += "${adUnit.adUnitId}: ${failure.error}"
            ad.destroy()
        }
        return AdLoadEvent.Failure(
            if (errors.isEmpty()) "No ad units for $kind" else "No fill for $kind. ${errors.joinToString("; ")}"
        )
    }

    fun isReady(type: GarsavanAdFormatType): Boolean = readyAds[type]?.isReady == true

    /**
     * The ready ad's show events, or a single display failure when nothing is ready.
     */
    fun show(adFormatType: GarsavanAdFormatType, activity: Activity): Flow<AdEvent> {
        val ad = readyAds.remove(adFormatType)
            ?: return flowOf(
                AdEvent.DisplayFailedEvent(GarsavanAdInternal.createEmptyGarsavanAd(), "No $adFormatType ad ready")
            )
        return ad.showAd(activity).onCompletion { ad.destroy() }
    }

    private fun createAd(
        context: Context,
        adUnit: AdUnit,
        kind: GarsavanAdFormatType,
        placement: GarsavanAdFormatType
    ): ApplovinAd = if (kind == GarsavanAdFormatType.REWARD) {
        ApplovinRewardedAd(context, adUnit.adUnitId, adUnit.timeoutSecs.seconds, versionParser, disableAutoRetry = true)
    } else {
        ApplovinInterstitialAd(
            adUnitId = adUnit.adUnitId,
            loadTimeout = adUnit.timeoutSecs.seconds,
            interstitialRepository = adAdapter,
            context = context,
            disableAutoRetry = true,
            isRewardOnAdHidden = placement == GarsavanAdFormatType.REWARD
        )
    }

    private companion object {
        const val TAG = "FullscreenAdapter"
    }
}

/*
 * Turns the ad events from one show into analytics logs and calls on the caller's show callback.
 * Each emitted event is matched by its type. Click, revenue and hidden events are logged on
 * GarsavanAds.scope, and the matching GarsavanAdsShowCallback method is posted to the given Handler. A
 * hidden event or a failed display cancels the collecting coroutine, so collection ends at the
 * first of these. Event types that are not matched are ignored.
 */
package com.garsavan.ads

import android.os.Handler
import com.garsavan.ads.adapter.AdEvent
import com.garsavan.ads.service_locator.ServiceLocator
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * Holds no state of its own; format decides whether reward events pass, and its name is sent with
 * revenue and show-failed logs.
 */
internal class ShowEventsCollector(
    private val handler: Handler,
    private val format: GarsavanAdFormatType,
    private val callback: GarsavanAdsShowCallback,
) : FlowCollector<AdEvent> {

    override suspend fun emit(value: AdEvent) {
        when (value) {
            is AdEvent.DisplayedEvent -> {
                // Callbacks always go through handler.post, so they run on the handler's thread
                // rather than the collector's, and only after emit returns.
                handler.post { callback.onAdShowSuccess(value.ad) }
            }

            is AdEvent.ClickEvent -> {
                GarsavanAds.scope.launch {
                    // A null networkName is logged as an empty string, and every branch follows
                    // the same rule.
                    GarsavanAds.eventsRepository.logClick(
                        network = value.ad.networkName ?: "",
                        mediatedNetwork = false,
                        placementTag = value.ad.placementTag,
                        adUnit = value.ad.adUnitId,
                        creativeId = value.ad.creativeId,
                        requestId = value.ad.requestId,
                        adFormat = value.ad.adFormat,
                    )
                }
                handler.post { callback.onAdClicked(value.ad) }
            }

            is AdEvent.RevenueEvent -> {
                GarsavanAds.scope.launch {
                    // Revenue tracking for this format runs before the revenue log in the same
                    // launched coroutine, so the two keep this order.
                    ServiceLocator.revenueTracker().onRevenuePaid(format)
                    GarsavanAds.eventsRepository.logRevenue(
                        network = value.ad.networkName ?: "",
                        mediatedNetwork = false,
                        revenueValue = value.ad.revenue,
                        placementTag = value.ad.placementTag,
                        creativeId = value.ad.creativeId,
                        requestId = value.ad.requestId,
                        adFormat = value.ad.adFormat,
                        adUnit = value.ad.adUnitId,
                        format = format.name,
                    )
                }
                handler.post { callback.onAdRevenuePaid(value.ad) }
            }

            is AdEvent.RewardEvent -> {
                // Reward events are forwarded only for the REWARD format; for any other format
                // they are neither logged nor reported.
                if (format == GarsavanAdFormatType.REWARD) {
                    handler.post { callback.onAdRewarded(value.ad) }
                }
            }

            is AdEvent.HiddenEvent -> {
                GarsavanAds.scope.launch {
                    GarsavanAds.eventsRepository.logHidden(
                        network = value.ad.networkName ?: "",
                        mediatedNetwork = false,
                        placementTag = value.ad.placementTag,
                        adUnit = value.ad.adUnitId,
                        creativeId = value.ad.creativeId,
                        requestId = value.ad.requestId,
                        adFormat = value.ad.adFormat,
                    )
                }
                handler.post { callback.onAdHidden(value.ad) }
                // Cancelling here ends collection after a hide. The hidden log above was launched
                // on GarsavanAds.scope, so it does not stop along with this coroutine.
                coroutineContext.cancel()
            }

            is AdEvent.DisplayFailedEvent -> {
                // Unlike the other logs, this one is awaited in the collector's own coroutine, so
                // it finishes before the callback is posted and collection is cancelled.
                GarsavanAds.eventsRepository.logShowFailed(
                    placementFormatName = format.name,
                    networkName = value.ad.networkName ?: "",
                    mediatedNetwork = false,
                    creativeId = value.ad.creativeId,
                    requestId = value.ad.requestId,
                    error = "Show failed for ${format.name}, Error: ${value.error}",
                    adUnitId = value.ad.adUnitId,

                    )
                handler.post { callback.onAdShowFailed(value.ad, value.error) }
                coroutineContext.cancel()
            }

            else -> Unit
        }
    }
}

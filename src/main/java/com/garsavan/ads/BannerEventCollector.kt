/*
 * Forwards every banner event collected from a flow to GarsavanAds.handleBannerEvent, together with
 * the handler, callback and request id fixed when the collector was created.
 */
package com.garsavan.ads

import android.os.Handler
import com.garsavan.ads.adapter.applovin.banner.BannerAdEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * FlowCollector implementation for banner events
 */
internal class BannerEventCollector(
    private val handler: Handler,
    private val callback: GarsavanAdsBannerCallback,
    private val requestId: String
) : FlowCollector<BannerAdEvent> {
    override suspend fun emit(event: BannerAdEvent) {
        GarsavanAds.handleBannerEvent(event, handler, callback, requestId)
    }
}

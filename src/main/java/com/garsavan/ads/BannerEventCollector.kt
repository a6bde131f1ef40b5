/*
 * Forwards every banner event collected from a flow to GarsavanAds.handleBannerEvent, together with
 * the handler, callback and ad unit id fixed when the collector was created.
 */
package com.garsavan.ads

import android.os.Handler
import com.garsavan.ads.adapter.applovin.banner.BannerEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * FlowCollector implementation for banner events
 */
internal class BannerEventCollector(
    private val handler: Handler,
    private val callback: GarsavanAdsBannerCallback,
    private val adUnitId: String
) : FlowCollector<BannerEvent> {
    override suspend fun emit(event: BannerEvent) {
        GarsavanAds.handleBannerEvent(event, handler, callback, adUnitId)
    }
}

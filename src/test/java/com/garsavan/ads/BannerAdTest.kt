/*
 * Tests banner loading: a load needs a banner view, fills into it, and its load, revenue and click
 * events share one request id; unfilled, replaced and destroyed loads end without stray callbacks
 * or events.
 */
package com.garsavan.ads

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BannerAdTest : SdkHarness() {

    /**
     * Counts only events that name an ad unit, so the sizes below track the banner loads.
     */
    private fun sent() = backend.events.filter { it.cpmFloorAdUnitId != null }

    @Test
    fun bannerLoadsIntoItsViewAndRecordsEventsUnderTheLoadsRequestId() {
        initialized()
        // initialize leaves no banner view, so a load has nowhere to go
        GarsavanAds.loadBannerAd("banner-click", loadCallback)
        await { calls.isNotEmpty() }
        assertEquals("loadFailed:No banner ad view available", calls.removeAt(0))

        val view = GarsavanAds.createBannerAdView()
        GarsavanAds.loadBannerAd("banner-click", loadCallback)
        // banner-click is expected to fill, earn revenue and be clicked, so three callbacks and
        // three events are awaited.
        await { calls.size == 3 && sent().size == 3 }
        assertEquals(listOf("loaded:banner-click", "revenue:banner-click", "clicked:banner-click"), calls)
        assertEquals(listOf("load", "revenue", "click"), sent().map { it.eventType })
        assertEquals(setOf("banner-click"), sent().map { it.cpmFloorAdUnitId }.toSet())
        assertEquals(1, sent().map { it.requestId }.toSet().size)
        // The filled banner is added as the view's single child.
        assertEquals(1, view.childCount)
    }

    @Test
    fun unfilledReplacedAndDestroyedBannersEndTheirEvents() {
        initialized()
        val view = GarsavanAds.createBannerAdView()
        GarsavanAds.loadBannerAd("banner-nofill", loadCallback)
        await { calls.isNotEmpty() }
        assertEquals("loadFailed:Banner ad load failed: No fill", calls.removeAt(0))

        // banner-a is replaced before it fills: none of its events may arrive
        GarsavanAds.loadBannerAd("banner-a", loadCallback)
        GarsavanAds.loadBannerAd("banner-b", loadCallback)
        // The three events are the no-fill load and banner-b's load and revenue; two distinct
        // request ids show that each load has its own.
        await { calls.size == 2 && sent().size == 3 }
        assertEquals(listOf("loaded:banner-b", "revenue:banner-b"), calls)
        assertEquals(
            listOf("load:banner-nofill:false", "load:banner-b:true", "revenue:banner-b:null"),
            sent().map { "${it.eventType}:${it.cpmFloorAdUnitId}:${it.isFilled}" }
        )
        assertEquals(2, sent().map { it.requestId }.toSet().size)
        assertEquals(1, view.childCount)

        // destroyed before it fills: no banner left and nothing reported in a window after
        GarsavanAds.loadBannerAd("banner-click", loadCallback)
        GarsavanAds.destroyBannerAd()
        // Since no event can be awaited, this waits a fixed 300 ms and then checks that callbacks
        // and events did not grow and the view is empty.
        val end = System.currentTimeMillis() + 300
        await { System.currentTimeMillis() > end }
        assertEquals(0, view.childCount)
        assertEquals(2, calls.size)
        assertEquals(3, sent().size)
    }
}

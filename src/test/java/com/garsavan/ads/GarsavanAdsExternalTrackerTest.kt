/*
 * Tests the tracker for ads an app loads itself: an attempt gives a request id that the unit's
 * later load and revenue events carry, and events for a unit with no recorded attempt get a fixed
 * missing-id text.
 */
package com.garsavan.ads

import com.garsavan.unity_bridge.UnityBridge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GarsavanAdsExternalTrackerTest : SdkHarness() {
    @Test
    fun loadAndRevenueEventsCarryTheAttemptsRequestId() {
        val tracker = GarsavanAdsExternalTracker
        tracker.notifyAdLoadAttempt("ext-early") // before initialize: dropped
        assertEquals("initialized:true", initialized())
        // createGarsavanAd maps its arguments in order onto the ad's fields; the Int latency
        // becomes a Long.
        val ad = UnityBridge.createGarsavanAd("ext-a", 0.25, "net", "tag", "INTER", "cr-1", 42)
        assertEquals(
            listOf("ext-a", 0.25, "net", "tag", "INTER", "cr-1", 42L),
            ad.run { listOf(adUnitId, revenue, networkName, placementTag, adFormat, creativeId, latency) }
        )
        val early = UnityBridge.createGarsavanAd("ext-early", 0.1, null, null, "BANNER", null, 1)
        tracker.notifyAdLoadAttempt("ext-a")
        tracker.notifyAdLoadSuccess(ad)
        tracker.notifyAdRevenue(ad)
        tracker.notifyAdLoadAttempt("ext-b")
        tracker.notifyAdLoadFailed("ext-b", "no fill")
        // ext-early's only attempt came before initialize, so its load and revenue events get the
        // missing-id text.
        tracker.notifyAdLoadSuccess(early)
        tracker.notifyAdRevenue(early)
        await { events("load").size == 3 && events("revenue").size == 2 }
        val (load, failed, earlyLoad) = listOf("ext-a", "ext-b", "ext-early")
            .map { unit -> events("load").single { it.cpmFloorAdUnitId == unit } }
        val (revenue, earlyRevenue) = listOf("ext-a", "ext-early")
            .map { unit -> events("revenue").single { it.cpmFloorAdUnitId == unit } }
        val missing = "Missing request id. Was `notifyAdLoadAttempt` called?"
        assertEquals(listOf(missing, missing), listOf(earlyLoad.requestId, earlyRevenue.requestId))
        // ext-a's load and revenue share one id, while ext-b's attempt got a new one.
        assertEquals(load.requestId, revenue.requestId)
        assertNotEquals(load.requestId, failed.requestId)
        // The load event copies the ad's fields and uses its revenue as the winning bid; revenue
        // is reported in USD; the failed load is unfilled with the given reason.
        assertEquals(
            listOf(true, "net", "tag", "cr-1", 42L, 0.25, "INTER", 0.25, "USD", false, "no fill"),
            listOf(load.isFilled, load.adSource, load.placementTag, load.creativeId, load.latencyMillis,
                load.winningBidValue, load.adFormat, revenue.totalAmount, revenue.currencyCode,
                failed.isFilled, failed.unfilledReason)
        )
    }
}

/*
 * Tests interstitial and rewarded ads end to end: waterfalls over ad units, load failures, show
 * events, the Unity bridge, refusals before initialize or in holdout, the rewarded-interstitial
 * fallback and capping from backend configuration. Callbacks are read oldest first through
 * result().
 */
package com.garsavan.ads

import com.applovin.mediation.ads.StandInAd
import com.garsavan.ads.GarsavanAdFormatType.INTER
import com.garsavan.ads.GarsavanAdFormatType.REWARD
import com.garsavan.ads.backend.model.*
import com.garsavan.ads.repository.ConfigRepository
import com.garsavan.ads.service.AdLoader
import com.garsavan.ads.service_locator.ServiceLocator
import com.garsavan.unity_bridge.UnityBridge
import com.unity3d.player.UnityPlayer
import java.io.IOException
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FullscreenAdsTest : SdkHarness() {
    /**
     * Holds the last ad handed to a load or show callback, so its fields can be checked.
     */
    private var ad: GarsavanAd? = null
    private val load = object : GarsavanAdsLoadCallback {
        override fun onAdLoadSuccess(garsavanAd: GarsavanAd) { ad = garsavanAd; calls += "loaded:${garsavanAd.adUnitId}" }
        override fun onAdLoadFailed(error: String) { calls += "loadFailed:$error" }
    }
    /**
     * Delegates to showCallback but also keeps the ad passed on show success or failure.
     */
    private val show = object : GarsavanAdsShowCallback by showCallback {
        override fun onAdShowSuccess(garsavanAd: GarsavanAd) { ad = garsavanAd; showCallback.onAdShowSuccess(garsavanAd) }
        override fun onAdShowFailed(garsavanAd: GarsavanAd, error: String) { ad = garsavanAd; showCallback.onAdShowFailed(garsavanAd, error) }
    }
    /**
     * Configuration with the rewarded-interstitial fallback flag on.
     */
    private val fallback = AdsConfiguration(featureFlags = FeatureFlags(true))

    /**
     * Stops any running SDK so the given units and configuration apply to a fresh initialize, then
     * discards the initialize answer.
     */
    private fun start(inter: List<String>, reward: List<String> = emptyList(), config: AdsConfiguration? = null) {
        stopSdk()
        startBackend(mapOf("INTER" to inter.map { AdUnit(it, 5) }, "REWARD" to reward.map { AdUnit(it, 5) }), config = config)
        initialize()
        result()
    }

    /**
     * Waits for a callback, then pops the oldest so the next call sees the one after it.
     */
    private fun result(): String { await { calls.isNotEmpty() }; return calls.removeAt(0) }

    @Test
    fun interstitialWaterfallTakesFirstFillAndIgnoresSecondCall() {
        start(listOf("inter-nofill", "inter-a", "inter-b"))
        GarsavanAds.loadInterstitial(load)
        GarsavanAds.loadInterstitial(loadCallback)
        assertEquals("loaded:inter-a", result())
        // Two config requests, initialize and one load, show that the second load call fetched
        // nothing.
        assertEquals(2, backend.configRequests.size)
        // The waterfall stopped at inter-a: inter-nofill recorded an unfilled load and inter-b was
        // never tried, all under one request id.
        assertEquals(listOf("inter-nofill:false", "inter-a:true"), events("load").map { "${it.cpmFloorAdUnitId}:${it.isFilled}" })
        assertEquals(1, events("load").map { it.requestId }.toSet().size)
        val a = ad!!
        // The ad's revenue, network and format come from the mediated ad, and its creative id
        // matches the filled load event.
        assertEquals(StandInAd.REVENUE, a.revenue, 0.0)
        assertEquals("StandInNetwork", a.networkName)
        assertEquals("INTER", a.adFormat)
        assertEquals(events("load")[1].creativeId, a.creativeId!!)
    }

    @Test
    fun loadsFailWhenNothingFillsNoUnitsOrFetchFails() {
        start(listOf("inter-nofill", "inter-nofill2"))
        GarsavanAds.loadInterstitial(load)
        val failed = result()
        // With no unit filled, the error lists each unit's reason in order, joined by "; ".
        assertTrue(failed, failed.startsWith("loadFailed:No fill for INTER. inter-nofill: No fill"))
        assertTrue(failed, failed.contains("; inter-nofill2: No fill"))
        GarsavanAds.loadRewarded(load)
        assertEquals("loadFailed:No ad units for REWARD", result())

        val real = GarsavanAds.configRepository
        // Swaps in a loader whose repository delegates everything except fetchAdUnits, which
        // fails; the exception's message becomes the load failure.
        GarsavanAds.interstitialAdLoader = AdLoader(object : ConfigRepository by real {
            override suspend fun fetchAdUnits(adFormatType: GarsavanAdFormatType?, requestId: String) =
                Result.failure<AdUnitsResponse>(IOException("HTTP 503"))
        }, GarsavanAds.fullscreenAdapter, INTER, ServiceLocator.requestIdGenerator)
        GarsavanAds.loadInterstitial(load)
        assertEquals("loadFailed:HTTP 503", result())
        // The failed fetch still records an unfilled load event whose reason names the format and
        // the message.
        val event = events("load").last()
        assertEquals("false:Fetching ad units for INTER failed from BE. HTTP 503", "${event.isFilled}:${event.unfilledReason}")
    }

    @Test
    fun interstitialShowsOnceAndReportsUnderLoadRequestId() {
        start(listOf("inter-click"))
        GarsavanAds.loadInterstitial(load)
        assertEquals("loaded:inter-click", result())
        assertTrue(GarsavanAds.isInterstitialReady())
        GarsavanAds.showInterstitial(activity, showCallback)
        await { calls.size == 4 }
        assertEquals(listOf("shown", "revenue", "clicked", "hidden"), calls)
        // Showing consumes the ad: it is no longer ready and a second show fails.
        assertFalse(GarsavanAds.isInterstitialReady())
        assertShowEvents()
        calls.clear()
        GarsavanAds.showInterstitial(activity, showCallback)
        assertEquals("showFailed:No INTER ad ready", result())
    }

    /**
     * Revenue, hidden and click are each sent once, all under the request id of the last load
     * event, which ties the show to its load.
     */
    private fun assertShowEvents() {
        val id = events("load").last().requestId
        await { listOf("revenue", "hidden", "click").all { events(it).size == 1 } }
        listOf("revenue", "hidden", "click").forEach { assertEquals(it, id, events(it)[0].requestId) }
    }

    @Test
    fun rewardedThroughUnityBridge() {
        start(emptyList(), listOf("reward-click"))
        // UnityBridge.showRewarded takes no activity, so the test sets the one that Unity reports.
        UnityPlayer.currentActivity = activity
        UnityBridge.loadRewarded(load)
        assertEquals("loaded:reward-click", result())
        assertTrue(UnityBridge.isRewardedReady())
        UnityBridge.showRewarded(showCallback)
        await { calls.size == 5 }
        // A rewarded show adds a rewarded callback between clicked and hidden.
        assertEquals(listOf("shown", "revenue", "clicked", "rewarded", "hidden"), calls)
        assertFalse(UnityBridge.isRewardedReady())
        assertShowEvents()
    }

    /**
     * Tries every load and show while the SDK refuses them: each fails with msg, nothing becomes
     * ready, and the failed rewarded show hands back an ad with revenue -1.
     */
    private fun assertRefused(msg: String) {
        GarsavanAds.loadInterstitial(load)
        GarsavanAds.loadRewarded(load)
        GarsavanAds.showInterstitial(activity, showCallback)
        GarsavanAds.showRewarded(activity, show)
        assertEquals(-1.0, ad!!.revenue, 0.0)
        assertFalse(GarsavanAds.isInterstitialReady() || GarsavanAds.isRewardedReady())
        assertEquals(listOf("loadFailed:$msg", "loadFailed:$msg", "showFailed:$msg", "showFailed:$msg"), calls)
        calls.clear()
    }

    @Test
    fun requestsBeforeInitializeAndInHoldoutAreRefused() {
        // Refused before initialize, and again after initialize answers false for a holdout user.
        assertRefused("SDK not initialized")
        startBackend(holdout = setOf("user-1"))
        initialize()
        assertEquals("initialized:false", result())
        assertRefused("User in holdout group")
    }

    @Test
    fun fallbackShowsInterstitialAsRewarded() {
        // reward-nofill does not fill, but the fallback loads inter-a, which then counts as a
        // ready rewarded ad and not as an interstitial.
        start(listOf("inter-a"), listOf("reward-nofill"), fallback)
        GarsavanAds.loadRewarded(load)
        assertEquals("loaded:inter-a", result())
        assertTrue(GarsavanAds.isRewardedReady())
        assertFalse(GarsavanAds.isInterstitialReady())
        GarsavanAds.showRewarded(activity, showCallback)
        await { calls.size == 4 }
        assertEquals(listOf("shown", "revenue", "rewarded", "hidden"), calls)
    }

    @Test
    fun fallbackTakesFirstSuccessElseTheRewardedResult() {
        // With the interstitial unfilled, the filled rewarded ad is the answer.
        start(listOf("inter-nofill"), listOf("reward-a"), fallback)
        GarsavanAds.loadRewarded(load)
        assertEquals("loaded:reward-a", result())

        // With both unfilled, the rewarded failure is reported even though an INTER fetch was
        // made.
        start(listOf("inter-nofill"), listOf("reward-nofill"), fallback)
        GarsavanAds.loadRewarded(load)
        assertTrue(result().startsWith("loadFailed:No fill for REWARD. reward-nofill"))
        assertTrue(backend.configRequests.any { it.ads.applovin.adFormat == "INTER" })

        // Without the fallback flag only the initialize and REWARD fetches happen, so inter-a is
        // never tried.
        start(listOf("inter-a"), listOf("reward-nofill"))
        GarsavanAds.loadRewarded(load)
        assertTrue(result().startsWith("loadFailed:No fill for REWARD"))
        assertEquals(listOf("", "REWARD"), backend.configRequests.map { it.ads.applovin.adFormat })
    }

    /** FAILS: the slower load replaces and destroys the ad that answered. */
    @Test
    fun fallbackShowsTheAdThatAnswered() {
        start(listOf("inter-a"), listOf("reward-a"), fallback)
        GarsavanAds.loadRewarded(load)
        val answered = result()
        await { events("load").size == 2 }
        GarsavanAds.showRewarded(activity, show)
        await { "hidden" in calls }
        assertEquals(answered, "loaded:${ad!!.adUnitId}")
    }

    @Test
    fun cappingFromBackendConfigBlocksReadinessAndShow() {
        // The rewarded format is expected to be capped from the start, and the interstitial only
        // once its limit is used.
        val hourly = AdFormatConfig(limits = listOf(AdLimit(TimeUnit.HOUR, 1, 1)))
        start(listOf("inter-a"), listOf("reward-a"), AdsConfiguration(adFormats = AdFormats(hourly, AdFormatConfig(firstShowDelay = 3600))))
        GarsavanAds.loadRewarded(load)
        assertEquals("loaded:reward-a", result())
        // Capping hides readiness from the public check while the adapter still holds the loaded
        // ad, and the refused show carries an ad with an empty unit id.
        assertFalse(GarsavanAds.isRewardedReady())
        GarsavanAds.showRewarded(activity, show)
        assertEquals("showFailed:AdCapping is enabled", result())
        assertEquals("", ad!!.adUnitId)
        assertTrue(GarsavanAds.fullscreenAdapter.isReady(REWARD))
        // Earlier impressions may cap INTER already; after this attempt it surely is.
        GarsavanAds.loadInterstitial(load)
        result()
        // One show, which either succeeds or is already capped, makes sure the interstitial limit
        // is used up before the checks below.
        GarsavanAds.showInterstitial(activity, showCallback)
        await { "hidden" in calls || "showFailed:AdCapping is enabled" in calls }
        calls.clear()
        GarsavanAds.loadInterstitial(load)
        assertEquals("loaded:inter-a", result())
        // The reloaded ad sits in the adapter but reads as not ready, and its show is refused for
        // capping.
        assertFalse(GarsavanAds.isInterstitialReady())
        assertTrue(GarsavanAds.fullscreenAdapter.isReady(INTER))
        GarsavanAds.showInterstitial(activity, showCallback)
        assertEquals("showFailed:AdCapping is enabled", result())
    }
}

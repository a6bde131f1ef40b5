/*
 * An example, not a test: it plays Unity's part. A stand-in backend serves the ad units, a
 * Robolectric activity is Unity's activity, and a game's calls run in turn, each waiting for its
 * callback. It prints the SDK's logs, every callback and the events the backend received. Run:
 *   mvn -B -q test -Dtest=UnityBridgeExample -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.garsavan.example

import android.app.Activity
import android.os.Looper
import com.garsavan.GarsavanInitCallback
import com.garsavan.ads.GarsavanAd
import com.garsavan.ads.GarsavanAdsBannerCallback
import com.garsavan.ads.GarsavanAdsShowCallback
import com.garsavan.ads.backend.model.AdUnit
import com.garsavan.standin.StandInBackend
import com.garsavan.unity_bridge.UnityBridge
import com.unity3d.player.UnityPlayer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSystemProperties

/**
 * Robolectric supplies the Android classes and a main looper that this example drives by hand in
 * unity().
 */
@RunWith(RobolectricTestRunner::class)
class UnityBridgeExample {

    private val apiKey = "key-0123456789"

    @Test
    fun playUnitysPart() {
        val backend = StandInBackend(
            apiKey,
            mapOf(
                "INTER" to listOf(AdUnit("inter-nofill", 5), AdUnit("inter-a", 5)),
                "REWARD" to listOf(AdUnit("reward-click", 5))
            )
        )
        ShadowSystemProperties.override("debug.garsavan.endpoint", backend.start())
        // The bridge gets its activity the way it does under Unity, from
        // UnityPlayer.currentActivity, so this must be set before the first call.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity::class.java).setup().get()
        UnityBridge.setLogEnabled(true)
        // Android Log output, including the SDK's logs that setLogEnabled turned on, is printed to
        // standard out.
        ShadowLog.stream = System.out

        // Each step waits for the named callback before the next runs. The calls without a
        // callback name (hideBanner, destroyBanner) return as soon as the call does.
        unity("initialize", "onInitialized") { initialize(apiKey, "app-1", "player-1", initCallback) }
        unity("loadInterstitial", "onAdLoadSuccess") { loadInterstitial(loadCallback) }
        unity("showInterstitial", "onAdHidden") { showInterstitial(showCallback) }
        unity("loadRewarded", "onAdLoadSuccess") { loadRewarded(loadCallback) }
        unity("showRewarded", "onAdHidden") { showRewarded(showCallback) }
        // The banner step waits for onAdRevenuePaid rather than onAdLoadSuccess, so it finishes
        // only once the banner has also reported revenue.
        unity("createBanner", "onAdRevenuePaid") { createBanner("banner-a", 0, loadCallback) }
        unity("hideBanner") { hideBanner("banner-a") }
        unity("destroyBanner") { destroyBanner("banner-a") }

        // Reports are sent in the background: let the last ones arrive.
        var seen = -1
        // Polls until the event count stays the same across one 300 ms sleep. For example, sizes
        // 4, 6, 6 set seen to 4, then 6, and the loop stops on the third check.
        while (seen != backend.events.size) {
            seen = backend.events.size
            Thread.sleep(300)
        }
        println("The backend received (eventType requestId adUnit):")
        backend.events.forEach { println("  ${it.eventType} ${it.requestId} ${it.cpmFloorAdUnitId}") }
        backend.close()
    }

    /**
     * These are the callback names received since the current unity() call began; unity() clears
     * the list after each wait.
     */
    private val received = mutableListOf<String>()

    /**
     * Besides printing, this records the name, which is what the wait loop in unity() looks for.
     */
    private fun got(callback: String, detail: String) {
        println("  $callback($detail)")
        received += callback
    }

    /** Makes one call as Unity does, then lets Unity's main thread run until [callback] arrives. */
    private fun unity(call: String, callback: String? = null, block: UnityBridge.() -> Unit) {
        println("> UnityBridge.$call")
        UnityBridge.block()
        // A call gets at most 5 seconds. After that, check throws IllegalStateException with "no
        // <callback>".
        val end = System.currentTimeMillis() + 5_000
        while (callback != null && callback !in received) {
            check(System.currentTimeMillis() < end) { "no $callback" }
            // This runs the tasks queued on the main looper, which is where callbacks posted to
            // the main thread get run in this test. The short sleep gives background work time to
            // progress.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        // Clearing keeps a callback from an earlier call from ending the next call's wait.
        received.clear()
    }

    private val initCallback = object : GarsavanInitCallback {
        override fun onInitialized(adsEnabled: Boolean) = got("onInitialized", "adsEnabled=$adsEnabled")
        override fun onFailed(reason: String) = got("onFailed", reason)
    }

    /**
     * This one object serves the interstitial, rewarded and banner loads.
     */
    private val loadCallback = object : GarsavanAdsBannerCallback {
        override fun onAdLoadSuccess(garsavanAd: GarsavanAd) = got("onAdLoadSuccess", garsavanAd.adUnitId)
        override fun onAdLoadFailed(error: String) = got("onAdLoadFailed", error)
        override fun onAdRevenuePaid(ad: GarsavanAd) = got("onAdRevenuePaid", "${ad.adUnitId}, ${ad.revenue}")
        override fun onAdClicked(ad: GarsavanAd) = got("onAdClicked", ad.adUnitId)
    }

    private val showCallback = object : GarsavanAdsShowCallback {
        override fun onAdShowSuccess(garsavanAd: GarsavanAd) = got("onAdShowSuccess", garsavanAd.adUnitId)
        override fun onAdShowFailed(garsavanAd: GarsavanAd, error: String) = got("onAdShowFailed", error)
        override fun onAdHidden(garsavanAd: GarsavanAd) = got("onAdHidden", garsavanAd.adUnitId)
        override fun onAdClicked(garsavanAd: GarsavanAd) = got("onAdClicked", garsavanAd.adUnitId)
        override fun onAdRewarded(garsavanAd: GarsavanAd) = got("onAdRewarded", garsavanAd.adUnitId)
        override fun onAdRevenuePaid(garsavanAd: GarsavanAd) = got("onAdRevenuePaid", "${garsavanAd.adUnitId}, ${garsavanAd.revenue}")
    }
}

/*
 * Base class for SDK tests on Robolectric. startBackend launches a StandInBackend and sets the
 * system property debug.garsavan.endpoint to its address, so it must run before initialize.
 * initialize hands initCallback to GarsavanSdk.initialize. Every callback object turns what it
 * receives into a string in the shared calls list. Tests then use await to idle the main looper
 * until that list or backend state reaches the expected point. stopSdk runs after each test to
 * deinitialize the SDK and shut the server.
 */
package com.garsavan.ads

import android.app.Activity
import android.os.Looper
import com.garsavan.GarsavanInitCallback
import com.garsavan.GarsavanInitConfig
import com.garsavan.GarsavanSdk
import com.garsavan.ads.backend.model.AdUnit
import com.garsavan.ads.backend.model.AdsConfiguration
import com.garsavan.ads.backend.model.Event
import com.garsavan.standin.StandInBackend
import org.junit.After
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemProperties

/** Starts the stand-in backend, points the SDK at it and records what callbacks receive. */
abstract class SdkHarness {
    internal lateinit var backend: StandInBackend
    /**
     * A copy-on-write list, so callbacks can append from any thread while the test thread reads or
     * waits on it.
     */
    val calls: MutableList<String> = java.util.concurrent.CopyOnWriteArrayList()
    /**
     * Built through Robolectric's activity lifecycle only when a test first touches it.
     */
    val activity: Activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    /**
     * By the StandInAd rules, the default INTER list puts a unit that never fills ahead of
     * "inter-a", and the REWARD unit reports a click on every impression.
     */
    internal fun startBackend(
        units: Map<String, List<AdUnit>> = mapOf(
            "INTER" to listOf(AdUnit("inter-nofill", 5), AdUnit("inter-a", 5)),
            "REWARD" to listOf(AdUnit("reward-click", 5))
        ),
        holdout: Set<String> = emptySet(),
        config: AdsConfiguration? = null
    ) {
        backend = StandInBackend(API_KEY, units, holdout, config)
        ShadowSystemProperties.override("debug.garsavan.endpoint", backend.start())
    }

    @After
    fun stopSdk() {
        GarsavanAds.deinitialize()
        // Tests that never call startBackend leave the lateinit unset, and touching it would
        // throw.
        if (::backend.isInitialized) backend.close()
    }

    /** Idles the main looper until [done] holds, failing after five seconds. */
    fun await(done: () -> Boolean) {
        // done is checked before each idle, so an already-true condition returns at once; the
        // assertion message carries calls to show what did arrive.
        val end = System.currentTimeMillis() + 5_000
        while (!done()) {
            assertTrue("timed out; calls: $calls", System.currentTimeMillis() < end)
            // Runs callbacks posted to the main looper; the short sleep lets the HTTP server
            // threads make progress between passes.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    fun events(type: String): List<Event> = backend.events.filter { it.eventType == type }

    fun initialize(apiKey: String = API_KEY, userId: String = "user-1") {
        GarsavanSdk.initialize(
            GarsavanInitConfig(apiKey, "app-1", userId),
            RuntimeEnvironment.getApplication(),
            initCallback
        )
    }

    /**
     * Removes the first callback and returns it, for example "initialized:true", so later
     * assertions on calls see only the callbacks after initialization.
     */
    fun initialized(): String {
        startBackend()
        initialize()
        await { calls.isNotEmpty() }
        return calls.removeAt(0)
    }

    val initCallback = object : GarsavanInitCallback {
        override fun onInitialized(adsEnabled: Boolean) { calls += "initialized:$adsEnabled" }
        override fun onFailed(reason: String) { calls += "failed:$reason" }
    }

    val loadCallback = object : GarsavanAdsBannerCallback {
        override fun onAdLoadSuccess(garsavanAd: GarsavanAd) { calls += "loaded:${garsavanAd.adUnitId}" }
        override fun onAdLoadFailed(error: String) { calls += "loadFailed:$error" }
        override fun onAdClicked(ad: GarsavanAd) { calls += "clicked:${ad.adUnitId}" }
        override fun onAdRevenuePaid(ad: GarsavanAd) { calls += "revenue:${ad.adUnitId}" }
    }

    val showCallback = object : GarsavanAdsShowCallback {
        override fun onAdShowSuccess(garsavanAd: GarsavanAd) { calls += "shown" }
        override fun onAdShowFailed(garsavanAd: GarsavanAd, error: String) { calls += "showFailed:$error" }
        override fun onAdHidden(garsavanAd: GarsavanAd) { calls += "hidden" }
        override fun onAdClicked(garsavanAd: GarsavanAd) { calls += "clicked" }
        override fun onAdRewarded(garsavanAd: GarsavanAd) { calls += "rewarded" }
        override fun onAdRevenuePaid(garsavanAd: GarsavanAd) { calls += "revenue" }
    }

    companion object {
        const val API_KEY = "key-0123456789"
    }
}

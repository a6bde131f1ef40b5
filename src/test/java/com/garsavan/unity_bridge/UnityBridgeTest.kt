/*
 * Checks that UnityBridge.initialize passes its user id to the backend and answers through the
 * callback. Also checks that setLogEnabled switches the SDK's log output on and off.
 */
package com.garsavan.unity_bridge

import android.util.Log
import com.garsavan.ads.GarsavanAdsExternalTracker
import com.garsavan.ads.SdkHarness
import com.unity3d.player.UnityPlayer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class UnityBridgeTest : SdkHarness() {
    /**
     * Logging is switched off after each test so it doesn't carry into the next.
     */
    @After fun logsOff() = UnityBridge.setLogEnabled(false)

    @Test
    fun initializeFetchesTheConfigAndAnswers() {
        UnityPlayer.currentActivity = activity
        startBackend()
        UnityBridge.initialize(API_KEY, "app-1", "unity-user", initCallback)
        await { calls.isNotEmpty() }
        assertEquals(listOf("initialized:true"), calls)
        // single() also asserts that initialization made exactly one config request.
        assertEquals("unity-user", backend.configRequests.single().userId)
    }

    @Test
    fun setLogEnabledTurnsTheSdkLogOnAndOff() {
        // The warning is logged only while logging is on, so two calls yield one log entry.
        for (on in listOf(true, false)) {
            UnityBridge.setLogEnabled(on)
            GarsavanAdsExternalTracker.notifyAdLoadAttempt("log-$on") // before initialize: warns
        }
        assertEquals(
            listOf("${Log.WARN} notifyAdLoadAttempt was called prior to initialization. Please call [GarsavanAds.initialize] first."),
            ShadowLog.getLogsForTag("GarsavanAdsExternalTracker").map { "${it.type} ${it.msg}" }
        )
    }
}

/*
 * Drives UnityBridge banner calls against the content view of UnityPlayer.currentActivity, with
 * SdkHarness serving ads through StandInBackend. It checks placement by top margin, hiding and
 * showing, that re-creating a banner replaces the old view, and that only one banner is shown at a
 * time. A second test checks how MockGarsavanAdView looks and how it reacts to load and destroy.
 */
package com.garsavan.unity_bridge

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.garsavan.ads.SdkHarness
import com.garsavan.ads.adapter.applovin.banner.GarsavanBannerAdView
import com.unity3d.player.UnityPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class UnityBannerTest : SdkHarness() {

    /** The only test here that calls a banner method: UnityBridge keeps the first activity. */
    @Test
    fun bannerSitsOnUnitysActivityAndHidesShowsAndGoes() {
        // Set before initialization, since the bridge places banners on this activity.
        UnityPlayer.currentActivity = activity
        initialized()
        UnityBridge.createBanner("banner-a", 120, loadCallback)
        // The banner plays its impression as soon as it fills, so a load is followed by revenue;
        // "banner-a" has no "click" in its id, so no click is reported.
        await { calls.size == 2 }
        assertEquals(listOf("loaded:banner-a", "revenue:banner-a"), calls)
        val content = activity.findViewById<ViewGroup>(android.R.id.content)!!
        assertEquals(1, content.childCount)
        val banner = content.getChildAt(0) as GarsavanBannerAdView
        // The second createBanner argument becomes the top margin in pixels.
        assertEquals(120, (banner.layoutParams as FrameLayout.LayoutParams).topMargin)
        assertEquals(1, banner.childCount)

        UnityBridge.hideBanner("banner-a")
        assertEquals(View.GONE, banner.visibility)
        UnityBridge.showBanner("banner-a")
        assertEquals(View.VISIBLE, banner.visibility)

        // the same ad unit again takes the old view's place
        UnityBridge.createBanner("banner-a", 0, loadCallback)
        assertEquals(1, content.childCount)
        assertNotSame(banner, content.getChildAt(0))
        UnityBridge.destroyBanner("banner-a")
        assertEquals(0, content.childCount)

        // one banner at a time: another ad unit's banner replaces it, and the old id names nothing
        UnityBridge.createBanner("banner-b", 120, loadCallback)
        UnityBridge.createBanner("banner-c", 400, loadCallback)
        assertEquals(1, content.childCount)
        val last = content.getChildAt(0) as GarsavanBannerAdView
        assertEquals(400, (last.layoutParams as FrameLayout.LayoutParams).topMargin)
        // Waits until the latest banner holds its one child before destroying the old id.
        await { last.childCount == 1 }
        // "banner-b" was already replaced, so destroying it leaves the current banner and its
        // child untouched.
        UnityBridge.destroyBanner("banner-b")
        assertEquals(listOf(last), listOf(content.getChildAt(0)))
        assertEquals(1, last.childCount)
        UnityBridge.destroyBanner("banner-c")
        assertEquals(0, content.childCount)
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun mockAdViewIsAGreenStripOf50dpWithOneLabel() {
        val view = MockGarsavanAdView(RuntimeEnvironment.getApplication())
        assertEquals(Color.GREEN, (view.background as ColorDrawable).color)
        // At xhdpi one dp is two pixels, so 50dp is 100.
        assertEquals(100, view.layoutParams.height)
        assertEquals(1, view.childCount)
        val label = view.getChildAt(0) as TextView
        view.loadAd()
        // After loadAd the label shows one digit; after destroy it reads DESTROYED.
        assertTrue(label.text.matches(Regex("[0-9]")))
        view.destroy()
        assertEquals("DESTROYED", label.text.toString())
    }
}

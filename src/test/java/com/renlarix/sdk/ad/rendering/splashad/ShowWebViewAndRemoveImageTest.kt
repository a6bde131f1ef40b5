/*
 * Tests ShowWebViewAndRemoveImage, which makes the controller's WebView visible and detaches the
 * splash image from a ViewGroup parent. It skips a null image or a parent that isn't a ViewGroup
 * without logging. When showing throws, it logs the error under the StabilityHelper tag and
 * doesn't rethrow.
 */
package com.renlarix.sdk.ad.rendering.splashad

import android.util.Log
import android.view.*
import android.webkit.WebView
import android.widget.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ShowWebViewAndRemoveImageTest {
    val ctx = RuntimeEnvironment.getApplication()
    val web = WebView(ctx)
    /**
     * The web view is set to GONE first, so a VISIBLE result proves the action changed it.
     */
    fun run(img: ImageView?) = web.also {
        it.visibility = View.GONE; ShowWebViewAndRemoveImage(img, SplashAdController(it))()
    }.visibility
    fun attached() = ImageView(ctx).also { FrameLayout(ctx).addView(it) }
    fun logs() = ShadowLog.getLogsForTag("StabilityHelper")

    @Test fun showsWebViewAndDetachesImage() {
        val img = attached()
        assertEquals(View.VISIBLE, run(img)); assertNull(img.parent)
    }

    @Test fun skipsNullImageAndNonViewGroupParent() {
        EmptyAction()
        assertEquals(View.VISIBLE, run(null))
        val img = ImageView(ctx)
        // A view added through WindowManager gets a parent that isn't a ViewGroup, which the
        // action must leave in place.
        ctx.getSystemService(WindowManager::class.java)!!.addView(img, WindowManager.LayoutParams())
        val root = img.parent!!
        assertFalse(root is ViewGroup)
        assertEquals(View.VISIBLE, run(img)); assertSame(root, img.parent)
        assertTrue(logs().isEmpty())
    }

    @Test fun failureIsLoggedNotRethrownAndImageStays() {
        val boom = IllegalStateException()
        // setVisibility throws, and the image stays attached, so the failure stops the action
        // before the image is removed.
        val bad = object : WebView(ctx) { override fun setVisibility(v: Int) = throw boom }
        val img = attached()
        ShowWebViewAndRemoveImage(img, SplashAdController(bad))()
        assertNotNull(img.parent)
        val l = logs().single()
        // Exactly one ERROR entry with the message "[Automatically caught]" that carries the
        // thrown exception itself.
        assertEquals(listOf(Log.ERROR, "[Automatically caught]"), listOf(l.type, l.msg)); assertSame(boom, l.throwable)
    }
}

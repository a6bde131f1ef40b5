/*
 * Puts the SDK's banner view on the activity's content for Unity and shows, hides and removes it.
 * Views are only touched on the UI thread.
 */
package com.garsavan.unity_bridge.internal

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.garsavan.ads.GarsavanAds
import com.garsavan.ads.GarsavanAdsBannerCallback
import com.garsavan.ads.adapter.applovin.banner.GarsavanBannerAdView

internal class BannerManager(private val activity: Activity) {

    /** The one banner up, as the SDK holds one at a time, with its ad unit id. */
    private var banner: Pair<String, GarsavanBannerAdView>? = null

    private fun bannerFor(adUnitId: String) = banner?.takeIf { it.first == adUnitId }?.second

    fun createBanner(adUnitId: String, yPosition: Int, callback: GarsavanAdsBannerCallback) =
        activity.runOnUiThread {
            val view = GarsavanAds.createBannerAdView()
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { topMargin = yPosition }
            banner?.let { (_, old) -> (old.parent as? ViewGroup)?.removeView(old) }
            activity.findViewById<ViewGroup>(android.R.id.content)!!.addView(view, params)
            banner = adUnitId to view
            GarsavanAds.loadBannerAd(adUnitId, callback)
        }

    fun showBanner(adUnitId: String) = activity.runOnUiThread {
        bannerFor(adUnitId)?.visibility = View.VISIBLE
    }

    fun hideBanner(adUnitId: String) = activity.runOnUiThread {
        bannerFor(adUnitId)?.visibility = View.GONE
    }

    fun destroyBanner(adUnitId: String) = activity.runOnUiThread {
        bannerFor(adUnitId)?.let {
            banner = null
            GarsavanAds.destroyBannerAd()
            (it.parent as? ViewGroup)?.removeView(it)
        }
    }
}

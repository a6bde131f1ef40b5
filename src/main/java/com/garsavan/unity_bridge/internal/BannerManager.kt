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

    private val banners = mutableMapOf<String, GarsavanBannerAdView>()

    fun createBanner(adUnitId: String, yPosition: Int, callback: GarsavanAdsBannerCallback) =
        activity.runOnUiThread {
            val view = GarsavanAds.createBannerAdView()
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { topMargin = yPosition }
            // The SDK holds one banner at a time, so the view put up before goes.
            banners.values.forEach { (it.parent as? ViewGroup)?.removeView(it) }
            banners.clear()
            activity.findViewById<ViewGroup>(android.R.id.content)!!.addView(view, params)
            banners[adUnitId] = view
            GarsavanAds.loadBannerAd(adUnitId, callback)
        }

    fun showBanner(adUnitId: String) = activity.runOnUiThread {
        banners[adUnitId]?.visibility = View.VISIBLE
    }

    fun hideBanner(adUnitId: String) = activity.runOnUiThread {
        banners[adUnitId]?.visibility = View.GONE
    }

    fun destroyBanner(adUnitId: String) = activity.runOnUiThread {
        banners.remove(adUnitId)?.let {
            GarsavanAds.destroyBannerAd()
            (it.parent as? ViewGroup)?.removeView(it)
        }
    }
}

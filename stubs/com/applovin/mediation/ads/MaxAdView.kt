/*
 * Stand-in for the AppLovin MAX banner view (see StandInAd): a plain grey strip, shown once a load
 * fills, which then plays one impression (revenue paid, and a click where the ad unit id asks for
 * one).
 */
package com.applovin.mediation.ads

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdRevenueListener

class MaxAdView(adUnitId: String, context: Context) : FrameLayout(context) {

    private val ad = object : StandInAd(adUnitId, MaxAdFormat.BANNER) {
        override fun onFilled(ad: MaxAd) {
            visibility = View.VISIBLE
            playImpression(ad) {}
        }
    }

    init {
        setBackgroundColor(Color.DKGRAY)
        visibility = View.INVISIBLE
    }

    fun setListener(listener: MaxAdListener) = ad.setListener(listener)

    fun setRevenueListener(listener: MaxAdRevenueListener) = ad.setRevenueListener(listener)

    fun loadAd() = ad.loadAd()

    fun destroy() = ad.destroy()
}

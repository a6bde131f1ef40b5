/*
 * Stand-in for AppLovin MAX ad loading and showing (an ad SDK that can't be had here). A load fills
 * unless the ad unit id contains "nofill"; a show plays one whole impression: displayed, revenue
 * paid, a click where the ad unit id contains "click", a reward for rewarded ads, then hidden.
 * Showing an ad that isn't loaded reports a display failure. Listener calls are posted to the main
 * looper, never made inside loadAd or showAd.
 */
package com.applovin.mediation.ads

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import java.util.concurrent.atomic.AtomicInteger

abstract class StandInAd internal constructor(
    private val adUnitId: String,
    private val format: MaxAdFormat
) {
    private val main = Handler(Looper.getMainLooper())
    private var loaded: MaxAd? = null
    protected var adListener: MaxAdListener? = null
    private var revenueListener: MaxAdRevenueListener? = null

    val isReady: Boolean
        get() = loaded != null

    fun setListener(listener: MaxAdListener) {
        adListener = listener
    }

    fun setRevenueListener(listener: MaxAdRevenueListener) {
        revenueListener = listener
    }

    /** The stand-in has no retries or other tuning to set. */
    fun setExtraParameter(key: String, value: String) = Unit

    internal fun destroy() {
        adListener = null
        revenueListener = null
        loaded = null
    }

    fun loadAd() {
        val started = SystemClock.uptimeMillis()
        main.post {
            val latency = SystemClock.uptimeMillis() - started
            if (adUnitId.contains("nofill")) {
                adListener?.onAdLoadFailed(adUnitId, StandInError("No fill", latency))
            } else {
                val ad = StandInMaxAd(adUnitId, format, latency)
                loaded = ad
                adListener?.onAdLoaded(ad)
                onFilled(ad)
            }
        }
    }

    /** A banner plays its impression as soon as it fills. */
    internal open fun onFilled(ad: MaxAd) = Unit

    internal fun playImpression(ad: MaxAd, beforeHidden: (MaxAd) -> Unit) {
        main.post {
            adListener?.onAdDisplayed(ad)
            revenueListener?.onAdRevenuePaid(ad)
            if (adUnitId.contains("click")) adListener?.onAdClicked(ad)
            beforeHidden(ad)
            if (format != MaxAdFormat.BANNER) adListener?.onAdHidden(ad)
        }
    }

    internal fun show(beforeHidden: (MaxAd) -> Unit = {}) {
        val ad = loaded
        if (ad == null) {
            val failed = StandInMaxAd(adUnitId, format, 0)
            main.post { adListener?.onAdDisplayFailed(failed, StandInError("Ad not ready", 0)) }
            return
        }
        loaded = null
        playImpression(ad, beforeHidden)
    }

    private class StandInMaxAd(
        override val adUnitId: String,
        override val format: MaxAdFormat,
        override val requestLatencyMillis: Long
    ) : MaxAd {
        override val revenue: Double = REVENUE
        override val networkName: String = "StandInNetwork"
        override val placement: String? = null
        override val creativeId: String = "creative-${creatives.incrementAndGet()}"
    }

    private class StandInError(
        override val message: String,
        override val requestLatencyMillis: Long
    ) : MaxError

    companion object {
        const val REVENUE = 0.002
        private val creatives = AtomicInteger()
    }
}

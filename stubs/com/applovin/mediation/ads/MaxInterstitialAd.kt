/*
 * Stand-in for the AppLovin MAX interstitial (see StandInAd).
 */
package com.applovin.mediation.ads

import android.app.Activity
import android.content.Context
import com.applovin.mediation.MaxAdFormat

class MaxInterstitialAd(adUnitId: String, context: Context) :
    StandInAd(adUnitId, MaxAdFormat.INTERSTITIAL) {

    fun showAd(activity: Activity) = show()
}

/*
 * Stand-in for the AppLovin MAX rewarded ad (see StandInAd): one instance per ad unit id, and a
 * whole impression rewards the user before the ad is hidden.
 */
package com.applovin.mediation.ads

import android.app.Activity
import android.content.Context
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener

class MaxRewardedAd private constructor(adUnitId: String) :
    StandInAd(adUnitId, MaxAdFormat.REWARDED) {

    fun showAd(activity: Activity) = show { ad ->
        (adListener as? MaxRewardedAdListener)?.onUserRewarded(ad, object : MaxReward {})
    }

    companion object {
        private val instances = mutableMapOf<String, MaxRewardedAd>()

        @JvmStatic
        @Synchronized
        fun getInstance(adUnitId: String): MaxRewardedAd =
            instances.getOrPut(adUnitId) { MaxRewardedAd(adUnitId) }

        @JvmStatic
        fun getInstance(adUnitId: String, context: Context): MaxRewardedAd = getInstance(adUnitId)
    }
}

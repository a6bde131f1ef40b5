/*
 * Stand-in for the AppLovin MAX mediation types (an ad SDK that can't be had here): the ad, its
 * format, errors, rewards and listeners, with the members the Garsavan code calls.
 */
package com.applovin.mediation

interface MaxAd {
    val adUnitId: String
    val format: MaxAdFormat
    val revenue: Double
    val networkName: String?
    val placement: String?
    val creativeId: String?
    val requestLatencyMillis: Long
}

class MaxAdFormat private constructor(val label: String) {
    companion object {
        @JvmField val INTERSTITIAL = MaxAdFormat("INTER")
        @JvmField val REWARDED = MaxAdFormat("REWARDED")
        @JvmField val BANNER = MaxAdFormat("BANNER")
    }
}

interface MaxError {
    val message: String
    val requestLatencyMillis: Long
}

interface MaxReward

interface MaxAdListener {
    fun onAdLoaded(ad: MaxAd)
    fun onAdLoadFailed(adUnitId: String, error: MaxError)
    fun onAdDisplayed(ad: MaxAd)
    fun onAdHidden(ad: MaxAd)
    fun onAdClicked(ad: MaxAd)
    fun onAdDisplayFailed(ad: MaxAd, error: MaxError)
}

interface MaxRewardedAdListener : MaxAdListener {
    fun onUserRewarded(ad: MaxAd, reward: MaxReward)
}

fun interface MaxAdRevenueListener {
    fun onAdRevenuePaid(ad: MaxAd)
}

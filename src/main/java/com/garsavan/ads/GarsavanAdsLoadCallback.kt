package com.garsavan.ads

/**
 * Callback interface for listening to ad loading lifecycle events.
 */
interface GarsavanAdsLoadCallback {

    /**
     * Called when the ad has been successfully loaded.
     *
     * @param garsavanAd The loaded ad
     */
    fun onAdLoadSuccess(garsavanAd: GarsavanAd)

    /**
     * Called when the ad failed to load.
     *
     * @param error Error description
     */
    fun onAdLoadFailed(error: String)
}

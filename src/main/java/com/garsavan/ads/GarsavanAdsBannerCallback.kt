/*
 * Extends the load callback with banner click and revenue notifications whose default bodies do
 * nothing when not overridden.
 */
package com.garsavan.ads

interface GarsavanAdsBannerCallback : GarsavanAdsLoadCallback {
    /**
     * Called when a banner ad is clicked. Optional method.
     * @param ad Information about the ad that was clicked
     */
    fun onAdClicked(ad: GarsavanAd) {}

    /**
     * Called when a banner ad generates revenue. Optional method.
     * @param ad Information about the ad that generated revenue
     */
    fun onAdRevenuePaid(ad: GarsavanAd) {}
}

package com.garsavan.ads

/**
 * Callback interface for listening to ad display lifecycle events.
 */
interface GarsavanAdsShowCallback {

    /**
     * Called when the ad has successfully started displaying to the user.
     *
     * @param garsavanAd The ad that is now showing
     */
    fun onAdShowSuccess(garsavanAd: GarsavanAd)

    /**
     * Called when the ad failed to show.
     *
     * @param garsavanAd The ad that failed to show
     * @param error Error description
     */
    fun onAdShowFailed(
        garsavanAd: GarsavanAd,
        error: String
    )

    /**
     * Called when the ad has been hidden/dismissed.
     *
     * @param garsavanAd The ad that was hidden
     */
    fun onAdHidden(garsavanAd: GarsavanAd)

    /**
     * Called when the user clicks on the ad.
     *
     * @param garsavanAd The ad that was clicked
     */
    fun onAdClicked(garsavanAd: GarsavanAd)

    /**
     * Called when the user has earned a reward from a rewarded ad.
     *
     * @param garsavanAd The rewarded ad
     */
    fun onAdRewarded(garsavanAd: GarsavanAd)

    /**
     * Called when the ad revenue has been paid.
     *
     * @param garsavanAd The ad for which revenue was paid
     */
    fun onAdRevenuePaid(garsavanAd: GarsavanAd)
}

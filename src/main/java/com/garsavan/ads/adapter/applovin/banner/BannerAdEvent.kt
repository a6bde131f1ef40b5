/*
 * Names what the listener of a loaded MAX banner reports. BannerAdViewAdapter sends these into its
 * channel: load and display failures carry the MaxError, and the rest carry the converted ad.
 */
package com.garsavan.ads.adapter.applovin.banner

import com.applovin.mediation.MaxError
import com.garsavan.ads.GarsavanAd

/**
 * What happens to a loaded banner.
 */
internal sealed class BannerAdEvent {
    data class Loaded(val ad: GarsavanAd) : BannerAdEvent()
    data class LoadFailed(val adUnitId: String, val error: MaxError) : BannerAdEvent()
    data class Clicked(val ad: GarsavanAd) : BannerAdEvent()
    data class RevenuePaid(val ad: GarsavanAd) : BannerAdEvent()
    data class DisplayFailed(val ad: GarsavanAd, val error: MaxError) : BannerAdEvent()
}

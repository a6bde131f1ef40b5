package com.garsavan.ads.adapter

import com.garsavan.ads.GarsavanAd

/**
 * How a fullscreen load ended. FetchFailed carries the request id whose ad units could not be had.
 */
internal sealed class AdLoadEvent {
    data class Success(val ad: GarsavanAd) : AdLoadEvent()
    data class Failure(val error: String) : AdLoadEvent()
    data class FetchFailed(val adUnitId: String, val reason: String) : AdLoadEvent()
}

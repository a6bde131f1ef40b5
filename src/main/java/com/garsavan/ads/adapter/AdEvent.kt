/*
 * Names the events a showing fullscreen ad reports, each carrying the ad it concerns; a display
 * failure also carries its error text. FullscreenAdapter.show emits one of these, with an empty
 * ad, when nothing is ready.
 */
package com.garsavan.ads.adapter

import com.garsavan.ads.GarsavanAdInternal

/**
 * What happens while a fullscreen ad shows.
 */
sealed class AdEvent {
    abstract val ad: GarsavanAdInternal

    data class DisplayedEvent(override val ad: GarsavanAdInternal) : AdEvent()
    data class ClickEvent(override val ad: GarsavanAdInternal) : AdEvent()
    data class RevenueEvent(override val ad: GarsavanAdInternal) : AdEvent()
    data class RewardEvent(override val ad: GarsavanAdInternal) : AdEvent()
    data class HiddenEvent(override val ad: GarsavanAdInternal) : AdEvent()
    data class DisplayFailedEvent(override val ad: GarsavanAdInternal, val error: String) : AdEvent()
}

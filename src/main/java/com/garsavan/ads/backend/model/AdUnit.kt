package com.garsavan.ads.backend.model

import kotlinx.serialization.Serializable

/**
 * Ad unit in the [AdUnitsResponse]
 */
@Serializable
data class AdUnit(
    val adUnitId: String,
    val timeoutSecs: Long
)

package com.garsavan.ads.backend.model

import kotlinx.serialization.Serializable

/**
 * Response listing the ad units and whether the user is in the holdout
 */
@Serializable
data class AdUnitsResponse(
    val adUnits: List<AdUnit>,
    val inHoldout: Boolean
)

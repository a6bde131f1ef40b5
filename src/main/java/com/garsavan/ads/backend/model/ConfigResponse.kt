/*
 * Serializable response whose AppLovin ad units are read from the adunits_applovin key.
 */
package com.garsavan.ads.backend.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ConfigResponse(
    @SerialName("adunits_applovin")
    val adunitsApplovin: AdUnitsResponse
)

/*
 * Holds the decoded config reply; a missing adunits_applovin key leaves the field null.
 */
package com.garsavan.ads.backend.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class ConfigServiceResponse(
    @SerialName("adunits_applovin") val adunitsApplovin: AdUnitsResponse? = null,
)

package com.garsavan.ads.backend.model

import kotlinx.serialization.Serializable

/**
 * The ad request details of a [ConfigRequest], per mediation.
 */
@Serializable
internal data class Ads(val applovin: ApplovinAd)

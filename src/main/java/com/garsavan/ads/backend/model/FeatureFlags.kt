/*
 * Serializable set of feature switches; a key missing from the input leaves its switch at the
 * false default.
 */
package com.garsavan.ads.backend.model

import kotlinx.serialization.Serializable

@Serializable
internal data class FeatureFlags(
    val rewardedInterstitialFallbackEnabled: Boolean = false
) {
    override fun toString(): String {
        return """
        |    {
        |      rewardedInterstitialFallbackEnabled: $rewardedInterstitialFallbackEnabled
        |    }
        """.trimMargin()
    }
}

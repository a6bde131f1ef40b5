/*
 * Serializable remote ads configuration; either part may be absent and then decodes to null.
 */
package com.garsavan.ads.backend.model

import kotlinx.serialization.Serializable

/**
 * Contains the complete remote configuration for ads.
 */
@Serializable
internal data class AdsConfiguration(
    val featureFlags: FeatureFlags? = null,
    val adFormats: AdFormats? = null
) {
    /**
     * Missing parts print as null; trimMargin cuts each line up to and including its pipe.
     */
    override fun toString(): String {
        return """
        |  {
        |    featureFlags: ${featureFlags ?: "null"},
        |    adFormats: ${adFormats ?: "null"}
        |  }
        """.trimMargin()
    }
}

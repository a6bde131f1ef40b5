/*
 * Serializable response wrapper around an optional ads configuration, which decodes from either
 * the camelCase or the snake_case key.
 */
package com.garsavan.ads.backend.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * Response carrying the ads configuration.
 */
@Serializable
internal data class AdsConfigurationResponse(
    @JsonNames("adsConfiguration", "ads_configuration")
    val adsConfiguration: AdsConfiguration? = null
) {
    /**
     * Embeds the configuration's own multi-line toString, or null when it is absent.
     */
    override fun toString(): String = """
        |AdsConfigurationResponse:
        |  adsConfiguration: ${adsConfiguration ?: "null"}
        """.trimMargin()
}

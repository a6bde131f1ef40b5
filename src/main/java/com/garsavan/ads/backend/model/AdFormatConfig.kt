/*
 * Holds one ad format's settings, decoded with kotlinx.serialization, where absent fields fall
 * back to enabled, zero first-show delay and no limits.
 */
package com.garsavan.ads.backend.model

import kotlinx.serialization.Serializable

@Serializable
internal data class AdFormatConfig(
    val enabled: Boolean = true,
    val firstShowDelay: Int = 0,
    val limits: List<AdLimit> = emptyList()
) {
    override fun toString(): String {
        // trimMargin strips up to each '|', keeping the indent so this block nests inside the
        // AdFormats output.
        return """
            |      {
            |        enabled: $enabled,
            |        firstShowDelay: $firstShowDelay,
            |        limits: [${limits.joinToString(", ") { it.toString() }}]
            |      }
        """.trimMargin()
    }
}

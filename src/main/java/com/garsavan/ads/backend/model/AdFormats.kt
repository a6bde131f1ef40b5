/*
 * Groups the optional settings for each ad format, decoded with kotlinx.serialization. A format
 * missing from the input stays null, and the key app_open maps to appOpen.
 */
package com.garsavan.ads.backend.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class AdFormats(
    val interstitial: AdFormatConfig? = null,
    val rewarded: AdFormatConfig? = null,
    val banner: AdFormatConfig? = null,
    @SerialName("app_open") val appOpen: AdFormatConfig? = null,
    val mrec: AdFormatConfig? = null
) {
    override fun toString(): String {
        // Each AdFormatConfig's own multi-line text is embedded here, and an absent format prints
        // the word null.
        return """
            |    {
            |      interstitial: ${interstitial?.toString() ?: "null"},
            |      rewarded: ${rewarded?.toString() ?: "null"},
            |      banner: ${banner?.toString() ?: "null"},
            |      appOpen: ${appOpen?.toString() ?: "null"},
            |      mrec: ${mrec?.toString() ?: "null"}
            |    }
        """.trimMargin()
    }
}

/*
 * Serializable enum of three time granularities, ordered from smallest to largest.
 */
package com.garsavan.ads.backend.model

import kotlinx.serialization.Serializable

@Serializable
internal enum class TimeUnit {
    SECOND,
    MINUTE,
    HOUR
}

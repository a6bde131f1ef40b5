/*
 * Serializable limit tied to a TimeUnit, with optional amount and limit that default to null.
 */
package com.garsavan.ads.backend.model

import kotlinx.serialization.Serializable

/**
 * Ad limit measured in a [TimeUnit]
 */
@Serializable
internal data class AdLimit(val unit: TimeUnit, val amount: Int? = null, val limit: Int? = null) {
    /**
     * String templates print an absent amount or limit as null.
     */
    override fun toString(): String = "{unit: $unit, amount: $amount, limit: $limit}"
}

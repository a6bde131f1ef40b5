/*
 * Serializable device details; none of the four fields has a default, so each is required.
 */
package com.garsavan.ads.backend.model

import kotlinx.serialization.Serializable

@Serializable
internal data class DeviceInfo(
    val store: AppStoreType,
    val timezone: String,
    val locale: String,
    val appVersion: String
)

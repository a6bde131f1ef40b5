/*
 * Serializable request pairing a user id with device details; both fields have no default, so
 * decoding fails if either is missing.
 */
package com.garsavan.ads.backend.model

import kotlinx.serialization.Serializable

/**
 * Request to get the ads configuration for a user and device.
 */
@Serializable
internal data class AdsConfigurationRequest(
    val userId: String,
    val deviceInfo: DeviceInfo
) {
    /**
     * Flattens the nested device fields into one indented, readable block.
     */
    override fun toString(): String = """
        |ConfigRequest:
        |  userId: $userId
        |  deviceInfo:
        |    store: ${deviceInfo.store}
        |    timezone: ${deviceInfo.timezone}
        |    locale: ${deviceInfo.locale}
        |    appVersion: ${deviceInfo.appVersion}
        """.trimMargin()
}

/*
 * Serializable config request pairing a user id with device details and AppLovin ad data.
 */
package com.garsavan.ads.backend.model

import kotlinx.serialization.Serializable

@Serializable
internal data class ConfigRequest(
    val userId: String,
    val deviceInfo: DeviceInfo,
    val ads: Ads
) {
    override fun toString(): String {
        // trimMargin drops text up to each leading pipe, keeping the indentation after it; the
        // braces around applovin are literal text, not JSON.
        return """
        |ConfigRequest:
        |  userId: $userId
        |  deviceInfo:
        |    store: ${deviceInfo.store}
        |    timezone: ${deviceInfo.timezone}
        |    locale: ${deviceInfo.locale}
        |    appVersion: ${deviceInfo.appVersion}
        |  ads:
        |    applovin: {
        |      adFormat: ${ads.applovin.adFormat}
        |      countryCode: ${ads.applovin.countryCode}
        |      platform: ${ads.applovin.platform}
        |      requestId: ${ads.applovin.requestId}
        |    }
        """.trimMargin()
    }
}

/*
 * Asks the backend for the ad units of a request and for the app's ads configuration.
 */
package com.garsavan.ads.backend

import com.garsavan.ads.backend.NetworkGateway.Companion.API_KEY_HEADER
import com.garsavan.ads.backend.NetworkGateway.Companion.APP_ID_HEADER
import com.garsavan.ads.backend.NetworkGateway.Companion.json
import com.garsavan.ads.backend.model.AdsConfigurationRequest
import com.garsavan.ads.backend.model.AdsConfigurationResponse
import com.garsavan.ads.backend.model.ConfigRequest
import com.garsavan.ads.backend.model.ConfigResponse
import com.garsavan.ads.service_locator.ServiceLocator

/**
 * Unlike BackendClient, this sends both the API key and the app id headers, and it posts through
 * ServiceLocator.networkGateway rather than a gateway passed in.
 */
internal class ConfigBackend(
    private val apiKey: String,
    private val appId: String,
    private val endpoint: String
) {
    /**
     * Decoding uses the shared json, which skips fields the response classes do not declare; a
     * malformed or incomplete reply throws.
     */
    suspend fun fetchConfig(request: ConfigRequest): ConfigResponse =
        json.decodeFromString(post("config", json.encodeToString(request)))

    suspend fun fetchAdsConfiguration(request: AdsConfigurationRequest): AdsConfigurationResponse =
        json.decodeFromString(post("ads_configuration", json.encodeToString(request)))

    private suspend fun post(path: String, body: String): String =
        ServiceLocator.networkGateway.postJson(
            "${endpoint.trimEnd('/')}/$path",
            body,
            mapOf(API_KEY_HEADER to apiKey, APP_ID_HEADER to appId)
        )
}

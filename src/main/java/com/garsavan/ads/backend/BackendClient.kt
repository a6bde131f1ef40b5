/*
 * Sends events to the backend's events address with the API key.
 */
package com.garsavan.ads.backend

import com.garsavan.ads.backend.NetworkGateway.Companion.API_KEY_HEADER
import com.garsavan.ads.backend.NetworkGateway.Companion.json
import com.garsavan.ads.backend.model.EventsRequest

internal class BackendClient(
    private val apiKey: String,
    private val endpoint: String,
    private val networkGateway: NetworkGateway
) {
    suspend fun sendEvents(request: EventsRequest) {
        networkGateway.postJson(
            "${endpoint.trimEnd('/')}/events",
            json.encodeToString(request),
            mapOf(API_KEY_HEADER to apiKey)
        )
    }
}

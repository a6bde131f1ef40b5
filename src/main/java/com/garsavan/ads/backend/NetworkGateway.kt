/*
 * The SDK's one HTTP client: posts JSON to the backend off the main thread and returns the reply's
 * body; a reply outside 2xx throws an IOException that names its status.
 */
package com.garsavan.ads.backend

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

internal class NetworkGateway {

    /**
     * The work runs on Dispatchers.IO, so the caller's thread, even the main one, only suspends
     * while the request runs.
     */
    suspend fun postJson(url: String, body: String, headers: Map<String, String>): String =
        withContext(Dispatchers.IO) {
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                connection.requestMethod = "POST"
                connection.doOutput = true
                // Both the connect and the read are limited to 10 seconds, and exceeding either
                // throws an IOException.
                connection.connectTimeout = TIMEOUT_MILLIS
                connection.readTimeout = TIMEOUT_MILLIS
                connection.setRequestProperty("Content-Type", "application/json")
                headers.forEach { (name, value) -> connection.setRequestProperty(name, value) }
                // The body is written as UTF-8. The request is sent when responseCode is read
                // next.
                connection.outputStream.use { it.write(body.toByteArray()) }
                val status = connection.responseCode
                // For example, 200 and 204 pass, while 404 throws "HTTP 404 from <url>" without
                // reading the body.
                if (status !in 200..299) {
                    throw IOException("HTTP $status from $url")
                }
                connection.inputStream.bufferedReader().use { it.readText() }
            } finally {
                // The connection is disconnected whether the body was read or an exception was
                // thrown.
                connection.disconnect()
            }
        }

    companion object {
        private const val TIMEOUT_MILLIS = 10_000
        const val API_KEY_HEADER = "X-Api-Key"
        const val APP_ID_HEADER = "X-App-Id"
        /**
         * Replies may carry fields the model classes lack, and decoding still succeeds.
         */
        val json = Json { ignoreUnknownKeys = true }
    }
}

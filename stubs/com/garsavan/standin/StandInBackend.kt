/*
 * Stand-in for the Garsavan backend (an ad service's server that can't be had here): a small HTTP
 * server on 127.0.0.1 with the three addresses the SDK calls. It answers from the data it is
 * started with, refuses a wrong API key with 401, and keeps the events it received.
 */
package com.garsavan.standin

import com.garsavan.ads.backend.NetworkGateway
import com.garsavan.ads.backend.model.AdUnit
import com.garsavan.ads.backend.model.AdUnitsResponse
import com.garsavan.ads.backend.model.AdsConfiguration
import com.garsavan.ads.backend.model.AdsConfigurationResponse
import com.garsavan.ads.backend.model.ConfigRequest
import com.garsavan.ads.backend.model.ConfigResponse
import com.garsavan.ads.backend.model.Event
import com.garsavan.ads.backend.model.EventsRequest
import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

/**
 * [adUnits] are keyed by the ad format a load asks for (INTER, REWARD); the initialize request,
 * which names no format, gets them all. Users in [holdoutUsers] are answered as in holdout.
 */
internal class StandInBackend(
    private val apiKey: String,
    private val adUnits: Map<String, List<AdUnit>>,
    private val holdoutUsers: Set<String> = emptySet(),
    private val adsConfiguration: AdsConfiguration? = null
) : Closeable {

    private val json = NetworkGateway.json
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    /** Every event received, in arrival order. */
    val events: MutableList<Event> = CopyOnWriteArrayList()

    /** Every ad units request received, in arrival order. */
    val configRequests: MutableList<ConfigRequest> = CopyOnWriteArrayList()

    /** Starts serving and returns the base address to give the SDK. */
    fun start(): String {
        server.createContext("/") { exchange ->
            val (status, reply) = try {
                answer(
                    exchange.requestURI.path.substringAfterLast('/'),
                    exchange.requestHeaders.getFirst(NetworkGateway.API_KEY_HEADER),
                    exchange.requestBody.bufferedReader().readText()
                )
            } catch (e: Exception) {
                400 to """{"error":"${e.javaClass.simpleName}"}"""
            }
            val bytes = reply.toByteArray()
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        return "http://127.0.0.1:${server.address.port}"
    }

    private fun answer(path: String, key: String?, body: String): Pair<Int, String> {
        if (key != apiKey) return 401 to """{"error":"invalid api key"}"""
        return when (path) {
            "config" -> {
                val request = json.decodeFromString<ConfigRequest>(body).also { configRequests += it }
                val format = request.ads.applovin.adFormat
                val units = if (format.isEmpty()) adUnits.values.flatten() else adUnits[format].orEmpty()
                200 to json.encodeToString(
                    ConfigResponse(AdUnitsResponse(units, request.userId in holdoutUsers))
                )
            }
            "ads_configuration" -> 200 to json.encodeToString(AdsConfigurationResponse(adsConfiguration))
            "events" -> {
                events += json.decodeFromString<EventsRequest>(body).events
                200 to "{}"
            }
            else -> 404 to """{"error":"no such address"}"""
        }
    }

    override fun close() = server.stop(0)
}

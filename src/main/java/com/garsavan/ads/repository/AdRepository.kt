/*
 * Reports what happens in the SDK to the backend: each call builds one Event, stamped with a fresh
 * id, the app id, the SDK version, the time and the user id, and carries the call's values in the
 * matching Event fields. A send that fails is logged, never thrown.
 */
package com.garsavan.ads.repository

import com.garsavan.ads.backend.BackendClient
import com.garsavan.ads.backend.NetworkGateway
import com.garsavan.ads.backend.model.Event
import com.garsavan.ads.backend.model.EventsRequest
import com.garsavan.ads.util.GarsavanLogger
import java.util.UUID
import kotlinx.coroutines.CancellationException

internal class AdRepository(
    private val backend: BackendClient,
    private val appId: String,
    networkGateway: NetworkGateway,
    private val userId: String,
    private val sdkVersion: String
) {
    suspend fun logInitStart() = send(event("init_start"))

    /**
     * The message field carries the failure text.
     */
    suspend fun logInitFailure(errorMessage: String) =
        send(event("init_failure").copy(message = errorMessage))

    suspend fun logInitializationParameter(message: String) =
        send(event("init_parameter").copy(message = message))

    /**
     * The event carries the request id, the ad unit id as cpmFloorAdUnitId, the bid as
     * winningBidValue, the placement tag and isFilled false. The error text goes into both
     * unfilledReason and message.
     */
    suspend fun logLoadFailure(
        requestId: String,
        garsavanAdUnitId: String?,
        adUnitId: String,
        bidPrice: Double?,
        placement: String,
        mediationFallback: Boolean,
        errorMessage: String,
        applovinMediationAdUnitId: String?,
        applovinAdUnitName: String?,
        dropped: Boolean,
        droppedFills: String?,
        rejectedFills: String?
    ) = send(
        event("load_failure").copy(
            requestId = requestId, cpmFloorAdUnitId = adUnitId, winningBidValue = bidPrice,
            placementTag = placement, isFilled = false, unfilledReason = errorMessage,
            message = errorMessage
        )
    )

    /**
     * The platform name goes into adSource, the price into totalAmount and the mediation ad unit
     * id into cpmFloorAdUnitId.
     */
    suspend fun logShowFailure(
        sessionId: String,
        mediationPlatformName: String,
        placement: String,
        adPrice: Double?,
        mediationFallback: Boolean,
        errorMessage: String,
        applovinMediationAdUnitId: String
    ) = send(
        event("show_failure").copy(
            sessionId = sessionId, adSource = mediationPlatformName, placementTag = placement,
            totalAmount = adPrice, message = errorMessage, cpmFloorAdUnitId = applovinMediationAdUnitId
        )
    )

    suspend fun logClick(
        network: String, mediatedNetwork: Boolean, placementTag: String?, adUnit: String,
        creativeId: String?, requestId: String, adFormat: String
    ) = send(adEvent("click", requestId, placementTag, adUnit, adFormat, network, creativeId))

    /**
     * The revenue is sent in totalAmount, always in USD, and format goes into placementFormat.
     */
    suspend fun logRevenue(
        network: String, mediatedNetwork: Boolean, revenueValue: Double, placementTag: String?,
        creativeId: String?, requestId: String, adFormat: String, adUnit: String, format: String
    ) = send(
        adEvent("revenue", requestId, placementTag, adUnit, adFormat, network, creativeId)
            .copy(totalAmount = revenueValue, currencyCode = CURRENCY, placementFormat = format)
    )

    suspend fun logHidden(
        network: String, mediatedNetwork: Boolean, placementTag: String?, adUnit: String,
        creativeId: String?, requestId: String, adFormat: String
    ) = send(adEvent("hidden", requestId, placementTag, adUnit, adFormat, network, creativeId))

    /**
     * This event has no placement tag or ad format; the format name goes into placementFormat
     * instead.
     */
    suspend fun logShowFailed(
        placementFormatName: String, networkName: String, mediatedNetwork: Boolean,
        creativeId: String?, requestId: String, error: String, adUnitId: String
    ) = send(
        adEvent("show_failed", requestId, null, adUnitId, null, networkName, creativeId)
            .copy(message = error, placementFormat = placementFormatName)
    )

    /**
     * FullscreenAdapter calls this once per ad unit tried. It passes revenue only on success, and
     * the revenue becomes winningBidValue; adType becomes placementFormat.
     */
    suspend fun recordLoad(
        requestId: String, placementTag: String?, adFormat: String, networkName: String?,
        adUnitId: String, isSuccessful: Boolean, error: String?, revenue: Double?,
        creativeId: String?, loadTimeout: Boolean, latency: Long?, adType: String
    ) = send(
        adEvent("load", requestId, placementTag, adUnitId, adFormat, networkName, creativeId).copy(
            isFilled = isSuccessful, unfilledReason = error, winningBidValue = revenue,
            latencyMillis = latency, placementFormat = adType
        )
    )

    /**
     * adViewStatus is sent as isAdReady.
     */
    suspend fun recordClick(
        requestId: String, placementTag: String?, adUnitId: String, adFormat: String,
        networkName: String, creativeId: String?, adViewStatus: Boolean
    ) = send(
        adEvent("click", requestId, placementTag, adUnitId, adFormat, networkName, creativeId)
            .copy(isAdReady = adViewStatus)
    )

    suspend fun recordRevenue(
        requestId: String, placementTag: String?, adUnitId: String, adFormat: String,
        networkName: String, revenue: Double, creativeId: String?, adViewStatus: Boolean,
        adType: String
    ) = send(
        adEvent("revenue", requestId, placementTag, adUnitId, adFormat, networkName, creativeId).copy(
            totalAmount = revenue, currencyCode = CURRENCY, isAdReady = adViewStatus,
            placementFormat = adType
        )
    )

    /**
     * The error text is sent as message, and the placement tag is left null.
     */
    suspend fun recordDisplayFailure(
        requestId: String, adFormat: String, networkName: String, creativeId: String?,
        adViewStatus: Boolean, error: String, adUnitId: String
    ) = send(
        adEvent("display_failure", requestId, null, adUnitId, adFormat, networkName, creativeId)
            .copy(isAdReady = adViewStatus, message = error)
    )

    /**
     * Every event gets a new random UUID and the wall-clock time in milliseconds. placementFormat
     * stays null unless the caller copies a value in.
     */
    private fun event(eventType: String) = Event(
        eventType = eventType,
        eventId = UUID.randomUUID().toString(),
        appId = appId,
        garsavanUnitySdk = sdkVersion,
        eventTime = System.currentTimeMillis(),
        userId = userId,
        placementFormat = null
    )

    /**
     * The ad unit id is stored as cpmFloorAdUnitId and the network as adSource.
     */
    private fun adEvent(
        eventType: String, requestId: String, placementTag: String?, adUnitId: String,
        adFormat: String?, network: String?, creativeId: String?
    ) = event(eventType).copy(
        requestId = requestId, placementTag = placementTag, cpmFloorAdUnitId = adUnitId,
        adFormat = adFormat, adSource = network, creativeId = creativeId
    )

    /**
     * Each event is posted alone, and the caller suspends until the post ends.
     * CancellationException is rethrown so cancelling the caller's coroutine still works. Any
     * other failure, such as an IOException from a non-2xx reply, only logs a warning.
     */
    private suspend fun send(event: Event) {
        try {
            backend.sendEvents(EventsRequest(listOf(event)))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            GarsavanLogger.warn(TAG, "Failed to send ${event.eventType} event", e)
        }
    }

    private companion object {
        const val TAG = "AdRepository"
        const val CURRENCY = "USD"
    }
}

/*
 * Models one ad-lifecycle event as a serializable record, with fixed identifying fields and
 * optional ad, revenue and diagnostic fields. Instances are built directly or decoded through the
 * kotlinx serializer. The custom string form lists every field for readable output.
 */
package com.garsavan.ads.backend.model

import kotlinx.serialization.Serializable

/**
 * Fields without defaults must always be supplied to the constructor. That includes
 * placementFormat: although nullable, it has no null default, so callers must pass it explicitly,
 * even as null.
 */
@Serializable
data class Event(
    val eventType: String, //always present
    val eventId: String, //always present
    val appId: String, //always present
    val garsavanUnitySdk : String, // always present
    val customPayload: String? = null,
    val requestId: String? = null,
    val placementTag: String? = null,
    val sessionId: String? = null,
    val cpmFloorAdUnitId: String? = null,
    val adFormat: String? = null,
    val adSource: String? = null,
    val isFilled: Boolean? = null,
    val unfilledReason: String? = null,
    val winningBidValue: Double? = null,
    val eventTime: Long, //always present
    val userId: String, //always present
    val totalAmount: Double? = null,
    val currencyCode: String? = null,
    val creativeId: String? = null,
    val isExternal: Boolean? = null,
    val latencyMillis: Long? = null,
    val message: String? = null,
    val isAdReady: Boolean? = null,
    val placementFormat: String?
)
{
    /**
     * Replaces the data-class default with a multi-line block. Values are inserted raw and
     * unquoted, and absent optional fields appear as the text null.
     */
    override fun toString(): String {
        // trimMargin drops everything up to and including each leading bar, so only the text after
        // the bar survives.
        return """
        |    {
        |      eventType: $eventType,
        |      eventId: $eventId,
        |      appId: $appId,
        |      garsavanUnitySdk: $garsavanUnitySdk,
        |      customPayload: $customPayload,
        |      requestId: $requestId,
        |      placementTag: $placementTag,
        |      sessionId: $sessionId,
        |      cpmFloorAdUnitId: $cpmFloorAdUnitId,
        |      adFormat: $adFormat,
        |      adSource: $adSource,
        |      isFilled: $isFilled,
        |      unfilledReason: $unfilledReason,
        |      winningBidValue: $winningBidValue,
        |      eventTime: $eventTime,
        |      userId: $userId,
        |      totalAmount: $totalAmount,
        |      currencyCode: $currencyCode,
        |      creativeId: $creativeId,
        |      isExternal: $isExternal,
        |      latencyMillis: $latencyMillis,
        |      message: $message,
        |      isAdReady: $isAdReady
        |      placementFormat: $placementFormat
        |    }
        """.trimMargin()
    }
}

/*
 * Records a show failure with no session or placement, naming the format as the mediation platform
 * and putting it in the error message.
 */
package com.garsavan.ads

internal suspend fun logShowFailure(type: GarsavanAdFormatType, error: String) = GarsavanAds.eventsRepository.logShowFailure(
    sessionId = "",
    mediationPlatformName = type.name,
    placement = "",
    adPrice = null,
    mediationFallback = false,
    errorMessage = "Show failed for ${type.name}, Error: $error",
    applovinMediationAdUnitId = ""
)

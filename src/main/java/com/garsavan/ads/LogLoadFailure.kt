/*
 * Records a load failure for a whole format: request, placement and ad-unit fields stay empty or
 * null, and the format name fills both adUnitId and rejectedFills.
 */
package com.garsavan.ads

internal suspend fun logLoadFailure(type: GarsavanAdFormatType, errorMessage: String) =
    GarsavanAds.eventsRepository.logLoadFailure(
        requestId = "",
        garsavanAdUnitId = null,
        adUnitId = type.name,
        bidPrice = null,
        placement = "",
        mediationFallback = false,
        errorMessage = errorMessage,
        applovinMediationAdUnitId = null,
        applovinAdUnitName = null,
        dropped = false,
        droppedFills = null,
        rejectedFills = type.name
    )

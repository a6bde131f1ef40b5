/*
 * Passes a flow of show events, the handler, callback and format straight to
 * GarsavanAds.handleShowEvents.
 */
package com.garsavan.ads

import android.os.Handler
import com.garsavan.ads.adapter.AdEvent
import kotlinx.coroutines.flow.Flow

internal suspend fun showAdEvents(
    events: Flow<AdEvent>,
    handler: Handler,
    callback: GarsavanAdsShowCallback,
    type: GarsavanAdFormatType
) = GarsavanAds.handleShowEvents(events, handler, callback, type)

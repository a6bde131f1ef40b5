/*
 * Loads one kind of fullscreen ad for a placement: fetches the request's ad units from the backend
 * under a new request id, then lets the fullscreen adapter try them in order.
 */
package com.garsavan.ads.service

import android.content.Context
import com.garsavan.ads.GarsavanAdFormatType
import com.garsavan.ads.adapter.AdLoadEvent
import com.garsavan.ads.adapter.applovin.FullscreenAdapter
import com.garsavan.ads.repository.ConfigRepository

internal class AdLoader(
    private val configRepository: ConfigRepository,
    private val fullscreenAdapter: FullscreenAdapter,
    private val adFormatType: GarsavanAdFormatType,
    private val requestIdGenerator: RequestIdGenerator
) {
    /**
     * [adFormatType] is the placement asked for; the kind of ad loaded is this loader's.
     */
    suspend fun load(applicationContext: Context, adFormatType: GarsavanAdFormatType): AdLoadEvent {
        val requestId = requestIdGenerator.generate()
        val response = configRepository.fetchAdUnits(this.adFormatType, requestId).getOrElse {
            return AdLoadEvent.FetchFailed(requestId, it.message ?: it.toString())
        }
        return fullscreenAdapter.load(
            context = applicationContext,
            adUnits = response.adUnits,
            kind = this.adFormatType,
            placement = adFormatType,
            requestId = requestId
        )
    }
}

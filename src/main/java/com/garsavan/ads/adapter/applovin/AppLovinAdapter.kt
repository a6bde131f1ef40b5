/*
 * Loads AppLovin MAX ads within their ad unit's timeout and makes the MAX interstitials.
 */
package com.garsavan.ads.adapter.applovin

import android.content.Context
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.sdk.AppLovinSdk
import com.garsavan.ads.adapter.AdapterLoadResult
import kotlinx.coroutines.withTimeoutOrNull

/**
 * AppLovinAdapter implements this, and FullscreenAdapter hands that adapter to each interstitial
 * ad as its interstitialRepository.
 */
public interface InterstitialRepository {
    public fun createMaxInterstitialAd(adUnitId: String, context: Context): MaxInterstitialAd
}

internal class AppLovinAdapter(private val applovinSdk: AppLovinSdk) : InterstitialRepository {

    override fun createMaxInterstitialAd(adUnitId: String, context: Context): MaxInterstitialAd =
        MaxInterstitialAd(adUnitId, context)

    /**
     * withTimeoutOrNull gives null when loadAd runs past loadTimeout. So true maps to success,
     * false to a failure with the ad's own error (or "Load failed"), and null to a failure flagged
     * timedOut.
     */
    suspend fun load(ad: ApplovinAd): AdapterLoadResult =
        when (withTimeoutOrNull(ad.loadTimeout) { ad.loadAd() }) {
            true -> AdapterLoadResult.Success
            false -> AdapterLoadResult.Failure(ad.loadErrorMsg ?: "Load failed", timedOut = false)
            null -> AdapterLoadResult.Failure("Load timed out after ${ad.loadTimeout}", timedOut = true)
        }
}

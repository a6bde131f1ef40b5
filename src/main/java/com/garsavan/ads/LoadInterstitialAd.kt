/*
 * Loads an interstitial ad of the given format using the context from ServiceLocator.
 */
package com.garsavan.ads

import com.garsavan.ads.service_locator.ServiceLocator

internal suspend fun loadInterstitialAd(type: GarsavanAdFormatType) = GarsavanAds
    .interstitialAdLoader.load(ServiceLocator.context, type)

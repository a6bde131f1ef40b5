/*
 * Loads a rewarded ad of the given format using the context from ServiceLocator.
 */
package com.garsavan.ads

import com.garsavan.ads.service_locator.ServiceLocator

internal suspend fun loadRewardedAd(type: GarsavanAdFormatType) = GarsavanAds
    .rewardedAdLoader.load(ServiceLocator.context, type)

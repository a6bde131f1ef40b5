/*
 * Records loads, load failures and revenue for ads served by another ad SDK, and ties each event
 * to a request id. notifyAdLoadAttempt creates an id for an ad unit and stores it in a shared map.
 * The other notify methods look that id up and pass it, with the ad's fields, to the ad
 * repository. Every public method does its work in a coroutine launched on the unconfined
 * dispatcher from AppDispatchers. If GarsavanAds has no initialization state yet, the call is
 * dropped with a warning. An attempt must come first for each ad unit, or the later calls send
 * placeholder text as the request id.
 */
package com.garsavan.ads

import com.garsavan.ads.coroutines.AppDispatchers
import com.garsavan.ads.service.RequestIdGenerator
import com.garsavan.ads.service_locator.ServiceLocator
import com.garsavan.ads.util.GarsavanLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap

/**
 * Public API for external ads tracking.
 *
 * Use this API when ads are loaded and shown by an external ad SDK (like AppLovin MAX)
 * but you want to track them using Garsavan SDK. This allows Garsavan to track ad loads
 * and revenue from external mediation.
 *
 * This API internally generates a request id for each ad load attempt. It also maintains
 * a mapping between adUnitId and requestId which is then used to track ad loads
 * and revenues.
 *
 * Usage flow:
 * 1. Call [notifyAdLoadAttempt] before attempting to load an ad from external SDK
 * 2. Call [notifyAdLoadFailed] if the ad load fails or
 *    Call [notifyAdLoadSuccess] if the ad loads successfully
 * 3. Call [notifyAdRevenue] when you receive ad revenue callback from external SDK
 *
 * Example:
 * ```kotlin
 * val adUnitId = "external-interstitial-123"
 *
 * // Step 1: Track ad load attempt
 * GarsavanAdsExternalTracker.notifyAdLoadAttempt(adUnitId)
 *
 * // Step 2: Handle load success/failure
 * GarsavanAdsExternalTracker.notifyAdLoadSuccess(ad)
 * // or
 * GarsavanAdsExternalTracker.notifyAdLoadFailed(adUnitId, message)
 *
 * // Step 3: Track revenue from external SDK
 * GarsavanAdsExternalTracker.notifyAdRevenue(ad)
 * ```
 */
object GarsavanAdsExternalTracker {

    private val scope = CoroutineScope(AppDispatchers.unconfined)
    private val requestIdGenerator: RequestIdGenerator = ServiceLocator.requestIdGenerator
    /**
     * Maps each ad unit id to its latest request id. A new attempt for the same unit replaces the
     * old value, and nothing shown here removes entries.
     */
    private val trackedRequestIds = ConcurrentHashMap<String, String>()

    private fun isInitialized(methodName: String): Boolean {
        // Only a null initializationState value counts as not initialized. Any non-null value lets
        // the call through, whatever state it holds.
        if (GarsavanAds.initializationState.value == null) {
            GarsavanLogger.warn(
                "GarsavanAdsExternalTracker",
                "$methodName was called prior to initialization. Please call [GarsavanAds.initialize] first."
            )
            return false
        }
        return true
    }

    private fun getRequestId(adUnitId: String): String {
        val requestId = trackedRequestIds[adUnitId]
        if (requestId == null) {
            GarsavanLogger.info("GarsavanAdsExternalTracker", "$adUnitId is not part of the external tracking map. Please call notifyAdLoadAttempt first.")
            // Rather than throwing, this returns the text, and callers pass it on to the
            // repository as the request id.
            return "Missing request id. Was `notifyAdLoadAttempt` called?"
        }
        return requestId
    }

    /**
     * Notify to Garsavan SDK that an ad load has started for external SDK ads.
     *
     * This should be called before attempting to load an ad from your external ad SDK.
     */
    @JvmStatic
    fun notifyAdLoadAttempt(adUnitId: String) {
        // The caller does not wait for this coroutine, so the id is not guaranteed to be stored by
        // the time this function returns.
        scope.launch {
            if (!isInitialized("notifyAdLoadAttempt")) {
                return@launch
            }

            // Each attempt gets a fresh id. Two attempts on the same adUnitId before a result
            // leave only the second id, so later events link to the newest attempt.
            val requestId = requestIdGenerator.generate()
            trackedRequestIds[adUnitId] = requestId

            GarsavanLogger.info("GarsavanAdsExternalTracker", "Started tracking external ad: $adUnitId, requestId: $requestId")
        }
    }

    /**
     * Notify to Garsavan SDK that an external ad failed to load.
     */
    @JvmStatic
    fun notifyAdLoadFailed(
        adUnitId: String,
        message: String,
    ) {
        scope.launch {
            if (!isInitialized("notifyAdLoadFailed")) {
                return@launch
            }

            // Reading the map does not remove the entry, so a retry without a new attempt reuses
            // this id.
            val requestId = getRequestId(adUnitId)

            val repository = ServiceLocator.eventsRepository
            // Only the request id, ad unit id, the false flag and the message carry caller data
            // here. The other arguments are null or empty strings because no ad object exists.
            repository.recordLoad(
                requestId,
                null,
                "",
                null,
                adUnitId,
                false,
                message,
                null,
                null,
                true,
                null,
                ""
            )

            GarsavanLogger.info("GarsavanAdsExternalTracker", "Tracked external ad load failure: $adUnitId, requestId: $requestId - $message")
        }
    }

    /**
     * Notify to Garsavan SDK that an external ad loaded successfully.
     */
    @JvmStatic
    fun notifyAdLoadSuccess(ad: GarsavanAd) {
        scope.launch {
            if (!isInitialized("notifyAdLoadSuccess")) {
                return@launch
            }

            // The entry stays in the map, so a later notifyAdRevenue for the same ad unit reports
            // the same request id as this load.
            val requestId = getRequestId(ad.adUnitId)

            val repository = ServiceLocator.eventsRepository
            // ad.adFormat is passed twice, as the third and the last argument. The same holds in
            // the revenue call below.
            repository.recordLoad(
                requestId,
                ad.placementTag,
                ad.adFormat,
                ad.networkName,
                ad.adUnitId,
                true,
                null,
                ad.revenue,
                ad.creativeId,
                true,
                ad.latency,
                ad.adFormat
            )

            GarsavanLogger.info("GarsavanAdsExternalTracker", "Tracked external ad load success: ${ad.adUnitId}, requestId: $requestId, creativeId: ${ad.creativeId}")
        }
    }

    /**
     * Notify to Garsavan SDK that revenue has been earned from external ad SDK.
     *
     * This should be called when your external ad SDK reports ad revenue.
     */
    @JvmStatic
    fun notifyAdRevenue(ad: GarsavanAd) {
        scope.launch {
            if (!isInitialized("notifyAdRevenue")) {
                return@launch
            }

            val requestId = getRequestId(ad.adUnitId)

            val repository = ServiceLocator.eventsRepository
            // A null networkName becomes an empty string here, whereas recordLoad in
            // notifyAdLoadSuccess receives it unchanged.
            repository.recordRevenue(
                requestId,
                ad.placementTag,
                ad.adUnitId,
                ad.adFormat,
                ad.networkName ?: "",
                ad.revenue,
                ad.creativeId,
                true,
                ad.adFormat,
            )

            // The first dollar sign is printed literally before the interpolated revenue, so a
            // revenue of 0.25 logs as "- $0.25".
            GarsavanLogger.info("GarsavanAdsExternalTracker", "Tracked external ad revenue: ${ad.adUnitId}, requestId: $requestId, creativeId: ${ad.creativeId} - $${ad.revenue}")
        }
    }
}

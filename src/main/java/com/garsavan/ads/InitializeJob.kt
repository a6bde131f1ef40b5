/*
 * Initializes the ads SDK by logging a start event, fetching the ad-unit configuration, and
 * branching on the fetch result: a failure is logged and reported, while a success sets the shared
 * initialization state and, outside holdout, passes the ad units to the fullscreen adapter.
 * Callbacks are posted through the handler, so they run on its thread rather than in the
 * suspending caller.
 */
package com.garsavan.ads

import android.os.Handler
import com.garsavan.GarsavanInitCallback
import com.garsavan.ads.initialization.InitializationState
import com.garsavan.ads.util.GarsavanLogger

internal suspend fun initializeJob(
    handler: Handler,
    callback: GarsavanInitCallback,
    apiKey: String,
    appId: String,
    baseEndpoint: String
) {
    GarsavanAds.eventsRepository.logInitStart()
    val result = GarsavanAds.configRepository.fetchAdUnits()
    // Only one of this block and onSuccess runs, because a Result holds either an exception or a
    // value.
    result.exceptionOrNull()?.let { error ->
        val errorMessage = error.message ?: "Unknown error"
        GarsavanLogger.warn("GarsavanAds", "Failed to initialize Garsavan ads: $errorMessage", error)
        GarsavanAds.eventsRepository.logInitFailure(errorMessage)
        handler.post { reportFailure(callback, errorMessage) }
    }
    result.onSuccess { config ->
        val state = if (config.inHoldout) InitializationState.HOLDOUT else InitializationState.NORMAL
        // The state is written before the callback is posted, so onInitialized can read the new
        // value.
        GarsavanAds._initializationState.value = state
        if (state == InitializationState.NORMAL) {
            GarsavanAds.fullscreenAdapter.updateAdUnits(config.adUnits)
        }
        handler.post { reportInitialized(callback, state) }
        // Only the first and last four characters of the API key are logged
        GarsavanLogger.info(
            "GarsavanAds",
            "SDK initialized successfully with:\n" +
                "  - API Key: ${apiKey.take(4)}" +
                "${"*".repeat((apiKey.length - 8).coerceAtLeast(0))}" +
                "${apiKey.takeLast(4)}\n" +
                "  - App ID: $appId\n" +
                "  - Base Endpoint: $baseEndpoint\n" +
                "  - Initialization type: $state"
        )
    }
}

private fun reportFailure(callback: GarsavanInitCallback, message: String) {
    callback.onFailed(message)
}

private fun reportInitialized(callback: GarsavanInitCallback, state: InitializationState) {
    callback.onInitialized(state == InitializationState.NORMAL)
}

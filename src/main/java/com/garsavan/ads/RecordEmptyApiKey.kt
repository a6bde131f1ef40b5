/*
 * Passes the given initialization failure message to the events repository for logging.
 */
package com.garsavan.ads

internal suspend fun recordEmptyApiKey(message: String) {
    GarsavanAds.eventsRepository.logInitializationParameter(message)
}

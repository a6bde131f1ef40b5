/*
 * Passes the given initialization parameters string to the events repository for logging.
 */
package com.garsavan.ads

internal suspend fun recordFirstInitParameter(parameters: String) {
    GarsavanAds.eventsRepository.logInitializationParameter(parameters)
}

/*
 * Logs the given initialization parameters string through the shared events repository.
 */
package com.garsavan.ads

internal suspend fun recordThirdInitParameter(parameters: String) {
    GarsavanAds.eventsRepository.logInitializationParameter(parameters)
}

/*
 * Hands the given initialization parameters string to the events repository's initialization log.
 */
package com.garsavan.ads

internal suspend fun recordSecondInitParameter(parameters: String) {
    GarsavanAds.eventsRepository.logInitializationParameter(parameters)
}

/*
 * Hands the given initialization failure message to the events repository's initialization log.
 */
package com.garsavan.ads

internal suspend fun recordEmptyAppId(message: String) {
    GarsavanAds.eventsRepository.logInitializationParameter(message)
}

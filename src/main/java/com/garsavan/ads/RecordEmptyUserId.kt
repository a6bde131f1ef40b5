/*
 * Logs the given initialization failure message through the shared events repository.
 */
package com.garsavan.ads

internal suspend fun recordEmptyUserId(message: String) {
    GarsavanAds.eventsRepository.logInitializationParameter(message)
}

/*
 * Picks the player ID: a non-blank value of a debug system property overrides the caller's ID, and
 * otherwise the caller's ID passes through unchanged. Each branch logs the chosen ID at debug
 * level.
 */
package com.garsavan.ads.util

/**
 * Utility class for resolving user IDs, especially for testing purposes.
 */
internal object TestUserUtil {
    const val TAG = "TEST_USER_UTIL"
    const val TEST_USER_ID_PROP = "debug.garsavan.test_user_id"

    /**
     * Resolves the final player ID to be used.
     * It checks for a test user ID system property `debug.garsavan.test_user_id`.
     * If found and not blank, this ID is returned.
     * Otherwise, the provided `userId` is returned.
     *
     * @param userId The user ID provided by the SDK consumer.
     * @return The overridden test user ID if present, otherwise the `userId`.
     */
    fun resolvePlayerId(userId: String): String {
        val testUserId = AndroidHandler.getAndroidSystemProperty(TEST_USER_ID_PROP)
        // A value made only of whitespace is not empty, so the property reader returns it, but
        // this blank check still rejects it and the caller's ID is used.
        if (!testUserId.isNullOrBlank()) {
            GarsavanLogger.debug(
                TAG,
                "Using test user ID from system property: $testUserId"
            )
            return testUserId
        } else {
            GarsavanLogger.debug(
                TAG,
                "System property '$TEST_USER_ID_PROP' not found or empty via reflection. Using provided userId: $userId"
            )
            return userId
        }
    }

}

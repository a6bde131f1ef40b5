/*
 * Logs a message with its throwable at error level under one tag.
 */
package com.renlarix.sdk

import android.util.Log

object StabilityHelper {
    private const val TAG = "StabilityHelper"

    fun logException(message: String, throwable: Throwable) {
        Log.e(TAG, message, throwable)
    }
}

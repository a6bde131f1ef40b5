/*
 * The SDK's log: writes through android.util.Log only while logs are enabled.
 */
package com.garsavan.ads.util

import android.util.Log

object GarsavanLogger {

    /**
     * Starts false, so nothing is logged until setEnableLogs(true); volatile so a change made on
     * one thread applies to logging on others.
     */
    @Volatile
    private var enabled = false

    fun setEnableLogs(enabled: Boolean) {
        this.enabled = enabled
    }

    fun debug(tag: String, message: String) {
        if (enabled) Log.d(tag, message)
    }

    fun info(tag: String, message: String) {
        if (enabled) Log.i(tag, message)
    }

    /**
     * The throwable may be null, in which case only the message is written.
     */
    fun warn(tag: String, message: String, throwable: Throwable? = null) {
        if (enabled) Log.w(tag, message, throwable)
    }

    fun error(tag: String, message: String) {
        if (enabled) Log.e(tag, message)
    }
}

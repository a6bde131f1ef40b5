/*
 * Stateless helpers that bind a Handler to the calling thread's Looper and read system properties
 * by reflection.
 */
package com.garsavan.ads.util

import android.os.Handler
import android.os.Looper
import android.text.TextUtils

/**
 * Shared Android environment utilities.
 */
object AndroidHandler {

    /**
     * Creates a [Handler] on the current thread's [Looper].
     * Must be called from a thread that has already called [Looper.prepare].
     */
    fun createHandler(): Handler {
        // checkNotNull throws IllegalStateException with this message when the calling thread has
        // no Looper.
        return Handler(
            checkNotNull(Looper.myLooper()) {
                "Can't create handler inside thread ${Thread.currentThread()} that has not called Looper.prepare()"
            }
        )
    }

    /**
     * Reads an Android system property via reflection.
     * Returns null if the property is empty or the lookup fails for any reason.
     */
    fun getAndroidSystemProperty(key: String): String? {
        return try {
            val systemPropertiesClass = Class.forName("android.os.SystemProperties")
            val getMethod = systemPropertiesClass.getMethod("get", String::class.java)
            // get is static, so the receiver passed is null; a non-String result throws
            // ClassCastException, which the catch turns into null.
            val value = getMethod.invoke(null, key) as String
            if (TextUtils.isEmpty(value)) null else value
        } catch (_: Exception) {
            null
        }
    }
}

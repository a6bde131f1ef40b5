/*
 * The backend's base address. The system property debug.garsavan.endpoint replaces it, which is
 * how runs and tests point the SDK at another backend.
 */
package com.garsavan.ads.initialization

import com.garsavan.ads.util.AndroidHandler

internal enum class Environment(private val address: String) {
    PROD("https://%s.api.garsavan.com");

    fun endpoint(appId: String): String =
        AndroidHandler.getAndroidSystemProperty(ENDPOINT_PROP) ?: address.format(appId)

    companion object {
        const val ENDPOINT_PROP = "debug.garsavan.endpoint"
    }
}

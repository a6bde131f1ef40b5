/*
 * Stand-in for the AppLovin SDK entry point (an ad SDK that can't be had here): only what the
 * Garsavan code calls. The country code is the device locale's.
 */
package com.applovin.sdk

import android.content.Context

class AppLovinSdk private constructor(private val context: Context) {

    class Configuration(val countryCode: String)

    val configuration: Configuration
        get() = Configuration(context.resources.configuration.locales[0].country)

    companion object {
        const val VERSION = "13.3.1"

        @Volatile
        private var instance: AppLovinSdk? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): AppLovinSdk =
            instance ?: AppLovinSdk(context.applicationContext).also { instance = it }
    }
}

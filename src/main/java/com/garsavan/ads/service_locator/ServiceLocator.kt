/*
 * Holds the SDK's shared services: the application context, the HTTP client, the repositories and
 * request ids that initialize builds, the AppLovin SDK and ad capping.
 */
package com.garsavan.ads.service_locator

import android.content.Context
import com.applovin.sdk.AppLovinSdk
import com.garsavan.ads.backend.NetworkGateway
import com.garsavan.ads.capping.AdCapping
import com.garsavan.ads.repository.AdRepository
import com.garsavan.ads.repository.ConfigRepository
import com.garsavan.ads.service.RequestIdGenerator
import com.garsavan.ads.service.ServiceProvider
import java.util.UUID

internal object ServiceLocator {

    private lateinit var applicationContext: Context

    fun init(context: Context) {
        applicationContext = context
    }

    val context: Context
        get() = applicationContext

    val networkGateway = NetworkGateway()

    lateinit var eventsRepository: AdRepository

    lateinit var configRepository: ConfigRepository

    @Volatile
    var requestIdGenerator: RequestIdGenerator = RequestIdGenerator { UUID.randomUUID().toString() }

    val applovinSdk: AppLovinSdk
        get() = AppLovinSdk.getInstance(context)

    val adCapping = AdCapping(ServiceProvider { System.currentTimeMillis() })

    fun revenueTracker(): AdCapping = adCapping

    fun configurationHolder(): AppLovinSdk = applovinSdk
}

/*
 * Defines the lifecycle an AppLovin MAX ad follows on top of GarsavanAdInternal: load it, check
 * readiness, show it while collecting events, then destroy it.
 */
package com.garsavan.ads.adapter.applovin

import android.app.Activity
import com.garsavan.ads.GarsavanAdInternal
import com.garsavan.ads.adapter.AdEvent
import kotlinx.coroutines.flow.SharedFlow
import kotlin.time.Duration

/**
 * An AppLovin MAX ad exposed as a [GarsavanAdInternal].
 *
 * The call to [loadAd] suspends until the ad has either loaded or failed to load.
 */
public interface ApplovinAd : GarsavanAdInternal {
    public val isReady: Boolean

    public val loadTimeout: Duration

    public val showErrorMsg: String?

    public val loadErrorMsg: String?

    public suspend fun loadAd(): Boolean

    /**
     * The outcome of a show arrives as a stream of events, not as a return value.
     */
    public fun showAd(activity: Activity): SharedFlow<AdEvent>

    public fun destroy()

}

/*
 * Public entry point whose synchronized initialize runs one call at a time and forwards every
 * argument to GarsavanAds.initialize.
 */
package com.garsavan

import android.content.Context
import com.garsavan.ads.GarsavanAds

object GarsavanSdk {

    @JvmStatic
    @Synchronized
    fun initialize(config: GarsavanInitConfig, context: Context, callback: GarsavanInitCallback) =
        GarsavanAds.initialize(config, context, callback)

}

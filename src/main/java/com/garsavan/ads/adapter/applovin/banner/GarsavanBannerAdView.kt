package com.garsavan.ads.adapter.applovin.banner

import android.content.Context
import android.widget.FrameLayout

/**
 * The banner view a host adds to its layout; it holds the MAX banner view of the current load.
 */
class GarsavanBannerAdView internal constructor(context: Context) : FrameLayout(context)

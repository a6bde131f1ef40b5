/*
 * Adapts an AppLovin MaxAd to GarsavanAdInternal with an anonymous object whose properties are read
 * from the ad once, when the object is built, so later reads return those captured values.
 */
package com.garsavan.ads.adapter.applovin

import com.applovin.mediation.MaxAd
import com.garsavan.ads.GarsavanAdInternal

/**
 * Converts this MaxAd to GarsavanAdInternal
 * @param requestId the request ID associated with this ad
 * @return GarsavanAdInternal wrapper for the MaxAd
 */
internal fun MaxAd.toGarsavanAd(requestId: String): GarsavanAdInternal {
    return object : GarsavanAdInternal {
        /**
         * This is a var, unlike the other properties, so the request ID can be reassigned after
         * conversion.
         */
        override var requestId: String = requestId
        override val adUnitId: String = this@toGarsavanAd.adUnitId
        override val revenue: Double = this@toGarsavanAd.revenue
        override val networkName: String? = this@toGarsavanAd.networkName
        override val placementTag: String? = this@toGarsavanAd.placement
        /**
         * Stores the format's label string, not the format object.
         */
        override val adFormat: String = this@toGarsavanAd.format.label
        override val creativeId: String? = this@toGarsavanAd.creativeId
        override val latency: Long = this@toGarsavanAd.requestLatencyMillis
    }
}

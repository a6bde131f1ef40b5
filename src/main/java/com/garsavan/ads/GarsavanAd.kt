/*
 * Describes one served ad impression: revenue, format, ad unit, request latency and optional
 * network, creative and placement details. The companion factory builds a read-only instance from
 * plain values.
 */
package com.garsavan.ads

/**
 * Interface representing a Garsavan ad.
 */
interface GarsavanAd {
    val revenue: Double

    /**
     * The name of the network that fulfilled the ad, or `null` if unknown.
     */
    val networkName: String?

    /**
     * The identifier of the creative, or `null` if unknown.
     */
    val creativeId: String?

    val adFormat: String

    val adUnitId: String

    /**
     * The duration of the ad request in milliseconds.
     */
    val latency: Long

    /**
     * The placement name for the impression, or `null` if unknown.
     */
    val placementTag: String?


    companion object {

        // Returns a new anonymous object whose getters return the captured arguments, so its
        // values are fixed at creation. The argument requestLatencyMillis is exposed as latency,
        // and null network, placement or creative ids stay null.
        fun createGarsavanAd(
            adUnitId: String,
            revenue: Double,
            networkName: String?,
            placementTag: String?,
            adFormat: String,
            creativeId: String?,
            requestLatencyMillis: Long
        ): GarsavanAd = object : GarsavanAd {
            override val adUnitId: String
                get() = adUnitId

            override val revenue: Double
                get() = revenue

            override val networkName: String?
                get() = networkName

            override val placementTag: String?
                get() = placementTag
            override val adFormat: String
                get() = adFormat
            override val creativeId: String?
                get() = creativeId
            override val latency: Long
                get() = requestLatencyMillis

        }
    }
}

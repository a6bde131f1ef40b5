/*
 * Extends GarsavanAd with a mutable request id for internal use and supplies a placeholder instance.
 */
package com.garsavan.ads

/**
 * Internal interface representing a Garsavan ad providing additional properties for internal use
 */
interface GarsavanAdInternal : GarsavanAd {
    var requestId: String

    companion object {
        /**
         * Creates an empty GarsavanAd instance with default values
         */
        fun createEmptyGarsavanAd(): GarsavanAdInternal = object : GarsavanAdInternal {
            override val adUnitId: String
                get() = ""
            override val revenue: Double
                get() = -1.0
            override val networkName: String?
                get() = null
            override val placementTag: String?
                get() = null
            override val adFormat: String
                get() = ""
            override val creativeId: String?
                get() = null
            override val latency: Long
                get() = -1
            override var requestId: String = ""
        }
    }
}

package com.garsavan.ads.adapter.applovin.banner

import com.garsavan.ads.GarsavanAdInternal
import kotlin.time.Duration

/**
 * Interface for banner ads
 */
internal interface BannerAd : GarsavanAdInternal {
    /**
     * Load banner ad
     */
    suspend fun loadAd()
    
    /**
     * Get load error message if failed
     */
    fun getLoadErrorMsg(): String?
    
    /**
     * Get load timeout
     */
    fun getLoadTimeout(): Duration
    
    /**
     * Get show error message if failed
     */
    fun getShowErrorMsg(): String?
    
    /**
     * Destroy the ad and clean up resources
     */
    fun destroy()
}

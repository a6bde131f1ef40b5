package com.garsavan.ads.service

/**
 * The SDK's time source.
 */
internal fun interface ServiceProvider {
    fun currentTimeMillis(): Long
}

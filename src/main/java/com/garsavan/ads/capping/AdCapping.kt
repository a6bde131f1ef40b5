/*
 * Decides from the backend's ads configuration whether a format may show now, counting the paid
 * impressions it is told of.
 */
package com.garsavan.ads.capping

import com.garsavan.ads.GarsavanAdFormatType
import com.garsavan.ads.GarsavanAds
import com.garsavan.ads.backend.model.TimeUnit
import com.garsavan.ads.service.ServiceProvider
import com.garsavan.ads.service_locator.ServiceLocator
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

internal class AdCapping(private val clock: ServiceProvider) {

    /**
     * These are the times of paid impressions per format. They are kept for the object's life and
     * only counted against windows. The copy-on-write list lets canShow count while onRevenuePaid
     * adds.
     */
    private val paidImpressions = ConcurrentHashMap<GarsavanAdFormatType, MutableList<Long>>()

    fun onRevenuePaid(format: GarsavanAdFormatType) {
        paidImpressions.getOrPut(format) { CopyOnWriteArrayList() } += clock.currentTimeMillis()
    }

    /**
     * True when the format may show now; before initialize nothing may.
     */
    fun canShow(type: GarsavanAdFormatType): Boolean {
        // A null initialization state means initialize has not completed, so nothing may show.
        if (GarsavanAds.initializationState.value == null) return false
        val repository = ServiceLocator.configRepository
        // A format with no configuration from the backend is never capped.
        val config = repository.adFormatConfig(type) ?: return true
        if (!config.enabled) return false
        // firstShowDelay is in seconds. For example, 30 blocks the format until 30,000 ms after
        // initialize.
        if (repository.millisSinceInitialized() < config.firstShowDelay * 1000L) return false
        val now = clock.currentTimeMillis()
        val shown = paidImpressions[type].orEmpty()
        // The format may show only if no limit is reached. A limit with no count is skipped, and a
        // missing amount counts as 1. For example, limit 3 with amount 10 and MINUTE gives a
        // 600,000 ms window, so a fourth paid impression within 10 minutes is blocked.
        return config.limits.none { limit ->
            val max = limit.limit ?: return@none false
            val window = (limit.amount ?: 1) * limit.unit.millis
            shown.count { now - it < window } >= max
        }
    }

    private val TimeUnit.millis: Long
        get() = when (this) {
            TimeUnit.SECOND -> 1_000L
            TimeUnit.MINUTE -> 60_000L
            TimeUnit.HOUR -> 3_600_000L
        }
}

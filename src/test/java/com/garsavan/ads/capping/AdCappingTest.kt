/*
 * Tests AdCapping.canShow against a ConfigRepository set on ServiceLocator and a clock lambda
 * reading now. Only INTER gets a format config; sinceInit is what the repository reports as
 * milliseconds since initialization. The initialization state is set to NORMAL before each test
 * and cleared after it, because canShow refuses while it is null.
 */
package com.garsavan.ads.capping

import com.garsavan.ads.GarsavanAdFormatType
import com.garsavan.ads.GarsavanAdFormatType.INTER
import com.garsavan.ads.GarsavanAdFormatType.REWARD
import com.garsavan.ads.GarsavanAds
import com.garsavan.ads.backend.model.*
import com.garsavan.ads.backend.model.TimeUnit.*
import com.garsavan.ads.initialization.InitializationState
import com.garsavan.ads.repository.ConfigRepository
import com.garsavan.ads.service_locator.ServiceLocator
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test

/** The rules on a fresh AdCapping with a fake clock and configuration, on the plain JVM. */
class AdCappingTest {
    private var config: AdFormatConfig? = null
    private var sinceInit = 60_000L
    private var now = 0L

    @Before
    fun fakeConfig() {
        GarsavanAds._initializationState.value = InitializationState.NORMAL
        ServiceLocator.configRepository = object : ConfigRepository {
            override suspend fun fetchAdUnits(adFormatType: GarsavanAdFormatType?, requestId: String): Result<AdUnitsResponse> = TODO()
            override fun isRewardedInterstitialFallbackEnabled() = false
            override fun adFormatConfig(type: GarsavanAdFormatType) = if (type == INTER) config else null
            override fun millisSinceInitialized() = sinceInit
        }
    }

    @After
    fun clear() { GarsavanAds._initializationState.value = null }

    @Test
    fun stateEnabledAndFirstShowDelay() {
        // With no config at all, showing is allowed.
        val capping = AdCapping { now }
        assertTrue("none", capping.canShow(INTER))
        config = AdFormatConfig(enabled = false)
        assertFalse("off", capping.canShow(INTER))
        // A firstShowDelay of 60 is compared with 60_000 ms: 59_999 ms blocks and 60_000 ms
        // allows.
        config = AdFormatConfig(firstShowDelay = 60)
        sinceInit = 59_999
        assertFalse("delay", capping.canShow(INTER))
        sinceInit = 60_000
        assertTrue("after", capping.canShow(INTER))
        GarsavanAds._initializationState.value = null
        assertFalse("uninit", capping.canShow(INTER))
    }

    /** May INTER show [at] ms after [shows] paid impressions at 0 under [limits]? */
    private fun may(shows: Int, at: Long, vararg limits: AdLimit): Boolean {
        now = 0
        val capping = AdCapping { now }
        // The REWARD revenue is recorded too, so each case also checks that other formats'
        // impressions don't count against INTER.
        repeat(shows) { capping.onRevenuePaid(INTER) }
        capping.onRevenuePaid(REWARD)
        now = at
        // Limits are set only after the impressions are recorded, because canShow reads the config
        // at call time.
        config = AdFormatConfig(limits = limits.toList())
        return capping.canShow(INTER)
    }

    @Test
    fun limitsCountPaidImpressionsOfTheFormatInTheirWindow() {
        // One SECOND limit of 1 blocks at 999 ms and frees at 1_000 ms, so the window end is
        // exclusive. MINUTE with 2, 2 holds two shows until 120_000 ms, and HOUR with 1, 1 holds
        // one until 3_600_000 ms. In the last case the HOUR limit passes but MINUTE 1, 1 blocks at
        // 1_000 ms, so every limit must pass.
        val got = listOf(
            may(1, 999, AdLimit(SECOND, limit = 1)),
            may(1, 1_000, AdLimit(SECOND, limit = 1)),
            may(0, 0, AdLimit(SECOND, limit = 1)),
            may(2, 119_999, AdLimit(MINUTE, 2, 2)),
            may(2, 120_000, AdLimit(MINUTE, 2, 2)),
            may(1, 3_599_999, AdLimit(HOUR, 1, 1)),
            may(1, 3_600_000, AdLimit(HOUR, 1, 1)),
            may(3, 0, AdLimit(HOUR, 24)),
            may(1, 1_000, AdLimit(HOUR, 1, 5), AdLimit(MINUTE, 1, 1))
        )
        assertEquals(listOf(false, true, true, false, true, false, true, true, false), got)
    }
}

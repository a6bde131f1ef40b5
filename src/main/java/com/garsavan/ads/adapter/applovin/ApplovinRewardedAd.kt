/*
 * Wraps one AppLovin MAX rewarded ad unit, turning its listener callbacks into a suspending load
 * result and a stream of show events. loadAd clears cached state, starts a MAX load and suspends
 * until onAdLoaded or onAdLoadFailed writes true or false into _loadState. Display, click, hide,
 * reward, display-failure and revenue callbacks each launch a coroutine that emits an AdEvent on
 * showFlow, which showAd returns. Callback-written fields back the read-only properties such as
 * revenue, latency and the error messages. destroy cancels the scope, so events from later
 * callbacks are no longer emitted.
 */
package com.garsavan.ads.adapter.applovin

import android.app.Activity
import android.content.Context
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.garsavan.ads.GarsavanAdFormatType
import com.garsavan.ads.adapter.AdEvent
import com.garsavan.ads.coroutines.AppDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal class ApplovinRewardedAd(
    private val context: Context,
    override val adUnitId: String,
    override val loadTimeout: Duration,
    private val versionParser: VersionParser,
    private val disableAutoRetry: Boolean,
) : ApplovinAd {

    companion object {
        private const val TAG = "ApplovinRewardedAd"
    }

    @Volatile
    private var maxAdInfo: MaxAd? = null

    @Volatile
    private var maxAdLoadErrorInfo: MaxError? = null

    @Volatile
    private var maxAdShowErrorInfo: MaxError? = null

    private val adFormatType = GarsavanAdFormatType.REWARD
    /**
     * No replay and no buffer, so an event reaches only collectors already subscribed when it is
     * emitted; with collectors present, emit suspends until each has taken it.
     */
    internal val showFlow = MutableSharedFlow<AdEvent>()
    /**
     * Created on first access to isReady, loadAd or showAd, with both listeners attached before
     * any load. SDKs older than 13.2 use the overload that takes a context.
     */
    private val ad: MaxRewardedAd by lazy {
        // Newer SDK versions no longer take a context when creating the instance
        if (!versionParser.isAtLeast(13, 2)) {
            MaxRewardedAd.getInstance(adUnitId, context)
        } else {
            MaxRewardedAd.getInstance(adUnitId)
        }.apply {
            setListener(loadShowCallback)
            setRevenueListener(revenueCallback)
            if (disableAutoRetry) {
                // Applied only when the flag is set, before the instance is first returned, so it
                // covers every load.
                setExtraParameter("disable_auto_retries", "true")
            }
        }
    }

    /**
     * null means no result yet for the current load; the load callbacks replace it with true or
     * false.
     */
    private val _loadState = MutableStateFlow<Boolean?>(null)
    private val scope =
        CoroutineScope(AppDispatchers.unconfined)
    /**
     * Read when each event is built, so events carry the id current at callback time; empty until
     * a caller assigns it.
     */
    override var requestId: String = ""


    private val loadShowCallback: MaxRewardedAdListener = object : MaxRewardedAdListener {
        override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
            scope.launch {
                showFlow.emit(
                    AdEvent.RewardEvent(
                        ad = ad.toGarsavanAd(requestId)
                    )
                )
            }
        }

        override fun onAdLoaded(maxAd: MaxAd) {
            maxAdInfo = maxAd
            _loadState.value = true
        }

        override fun onAdDisplayed(maxAd: MaxAd) {
            maxAdInfo = maxAd
            scope.launch {
                showFlow.emit(
                    AdEvent.DisplayedEvent(
                        ad = maxAd.toGarsavanAd(requestId)
                    )
                )
            }
        }

        override fun onAdHidden(maxAd: MaxAd) {
            scope.launch {
                showFlow.emit(
                    AdEvent.HiddenEvent(
                        ad = maxAd.toGarsavanAd(requestId)
                    )
                )
            }
        }

        override fun onAdClicked(maxAd: MaxAd) {
            scope.launch {
                showFlow.emit(
                    AdEvent.ClickEvent(
                        ad = maxAd.toGarsavanAd(requestId)
                    )
                )
            }
        }

        // Writing false wakes the loadAd call waiting on _loadState.
        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            maxAdLoadErrorInfo = error
            _loadState.value = false
        }

        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
            maxAdShowErrorInfo = error
            scope.launch {
                showFlow.emit(
                    AdEvent.DisplayFailedEvent(
                        ad = ad.toGarsavanAd(requestId),
                        error = error.message
                    )
                )
            }
        }
    }

    private val revenueCallback: MaxAdRevenueListener = MaxAdRevenueListener { maxAd ->
        scope.launch {
            showFlow.emit(
                AdEvent.RevenueEvent(
                    ad = maxAd.toGarsavanAd(requestId)
                )
            )
        }
    }

    override val adFormat: String
        get() = adFormatType.name

    override val creativeId: String?
        get() = maxAdInfo?.creativeId
    /**
     * -1 stands for "no loaded ad", as does -1.0 for revenue.
     */
    override val latency: Long
        get() = maxAdInfo?.requestLatencyMillis ?: -1L

    override val loadErrorMsg: String?
        get() = maxAdLoadErrorInfo?.run {
            // For example, message "No fill" with 1500 ms latency gives "No fill. Latency 1.5s".
            message + ". Latency " + requestLatencyMillis.toDuration(DurationUnit.MILLISECONDS)
        }

    override val networkName: String?
        get() = maxAdInfo?.networkName

    override val placementTag: String?
        get() = maxAdInfo?.placement

    override val revenue: Double
        get() = maxAdInfo?.revenue ?: -1.0

    override val showErrorMsg: String?
        get() = maxAdShowErrorInfo?.message


    override val isReady: Boolean
       get() =  ad.isReady

    override fun destroy() {
        scope.cancel()
    }

    /**
     * Clearing _loadState before starting the load keeps a true or false left by an earlier load
     * from satisfying first(). A StateFlow keeps its value, so a callback that fires before
     * collection starts is still seen.
     */
    override suspend fun loadAd(): Boolean {
        _loadState.value = null
        maxAdInfo = null
        maxAdLoadErrorInfo = null
        maxAdShowErrorInfo = null
        ad.loadAd()
        return _loadState.filterNotNull().first()
    }

    /**
     * Every call returns a read-only view of the same showFlow, so collectors from earlier shows
     * also receive this show's events.
     */
    override fun showAd(activity: Activity): SharedFlow<AdEvent> {
        ad.showAd(activity)
        return showFlow.asSharedFlow()
    }

    override fun toString(): String {
        // Reading isReady here creates the MAX instance if it does not exist yet.
        return "$TAG(adUnitId='$adUnitId', revenue=$revenue, networkName='$networkName', adFormat='$adFormat', isReady=$isReady)"
    }

}

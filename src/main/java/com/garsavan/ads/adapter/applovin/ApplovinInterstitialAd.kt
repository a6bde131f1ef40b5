/*
 * Wraps a MAX interstitial so that loading can be awaited as a coroutine and showing yields a
 * stream of ad events. loadAd clears stored results, starts the SDK load and suspends until the
 * listener sets the load state flow to true or false. Listener callbacks keep the latest MaxAd or
 * MaxError in volatile fields that the getters read. Click, display, hide, display-failure and
 * revenue callbacks are forwarded to a shared flow through coroutines in a private scope. destroy
 * cancels that scope, and after that no further events are emitted.
 */
package com.garsavan.ads.adapter.applovin

import android.app.Activity
import android.content.Context
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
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

public class ApplovinInterstitialAd(
    override val adUnitId: String,
    override val loadTimeout: Duration,
    private val interstitialRepository: InterstitialRepository,
    context: Context,
    private val disableAutoRetry: Boolean,
    private val isRewardOnAdHidden: Boolean
) : ApplovinAd {

    @Volatile
    private var maxAdInfo: MaxAd? = null

    @Volatile
    private var maxAdLoadErrorInfo: MaxError? = null

    @Volatile
    private var maxAdShowErrorInfo: MaxError? = null

    private val adFormatType: GarsavanAdFormatType = GarsavanAdFormatType.INTER

    override val adFormat: String
        get() = adFormatType.name

    /**
     * Has no replay and no buffer, so emit suspends until every collector has taken the event, and
     * an event emitted while nobody collects is lost.
     */
    private val showFlow: MutableSharedFlow<AdEvent> = MutableSharedFlow()
    /**
     * Created on first use, so the SDK object and its listeners only exist once isReady, loadAd,
     * showAd or toString touches it.
     */
    private val ad: MaxInterstitialAd by lazy {
        interstitialRepository.createMaxInterstitialAd(adUnitId, context).apply {
            setListener(loadShowCallback)
            setRevenueListener(revenueCallback)
            // disable auto-retry in case we want to manually control the timeouts
            if (disableAutoRetry) {
                setExtraParameter("disable_auto_retries", "true")
            }
        }
    }

    /** `null` -> loading not finished, `true` -> load success, `false` -> load failed */
    private val _loadState = MutableStateFlow<Boolean?>(null)

    /**
     * Runs every event emit, so cancelling it in destroy stops emits that are still pending and
     * any launched later.
     */
    private val scope = CoroutineScope(AppDispatchers.unconfined)

    /**
     * Read when each callback fires and stamped into the GarsavanAd it builds, so it must be set
     * before the callbacks arrive.
     */
    override var requestId: String = ""

    override val isReady: Boolean
        get() = ad.isReady

    override val creativeId: String?
        get() = maxAdInfo?.creativeId

    /**
     * Returns -1 when there is no ad info, for example before any load or after a failed one.
     */
    override val latency: Long
        get() {
            return maxAdInfo?.requestLatencyMillis ?: -1L
        }

    override val loadErrorMsg: String?
        get() {
            return maxAdLoadErrorInfo?.run {
                // For a latency of 1500 ms the text ends in ". Latency 1.5s".
                val timeout = requestLatencyMillis.toDuration(DurationUnit.MILLISECONDS)
                "$message. Latency $timeout"
            }
        }

    override val networkName: String?
        get() {
            return maxAdInfo?.networkName
        }

    override val placementTag: String?
        get() {
            return maxAdInfo?.placement
        }

    /**
     * Returns -1.0 when no ad info is stored.
     */
    override val revenue: Double
        get() {
            return maxAdInfo?.revenue ?: -1.0
        }

    override val showErrorMsg: String?
        get() {
            return maxAdShowErrorInfo?.message
        }

    /**
     * Because the state is a StateFlow, a result set inside ad.loadAd() before first() starts
     * collecting is still seen and is not missed.
     */
    override suspend fun loadAd(): Boolean {
        // reset the state
        _loadState.value = null
        // Clearing these first keeps the getters from reporting results of an earlier load or show
        // while this one runs.
        maxAdInfo = null
        maxAdLoadErrorInfo = null
        maxAdShowErrorInfo = null
        // initiate loading
        ad.loadAd()
        // wait for the state to not be null, which means we're done loading
        return _loadState.filterNotNull().first()
    }

    /**
     * The same flow serves every show; with no replay, a collector must be active before the
     * callbacks fire to see their events.
     */
    override fun showAd(activity: Activity): SharedFlow<AdEvent> {
        ad.showAd(activity)
        return showFlow.asSharedFlow()
    }

    /**
     * cancel coroutines
     */
    override fun destroy() {
        // Cancelling also drops any emit still suspended waiting for a collector.
        scope.cancel()
    }

    override fun toString(): String {
        // Reading isReady here creates the MAX ad if it does not exist yet.
        return "$TAG(adUnitId='$adUnitId', revenue=$revenue, " +
                "networkName='$networkName', adFormat='$adFormat', isReady=$isReady)"
    }

    private val loadShowCallback = object : MaxAdListener {
        override fun onAdClicked(ad: MaxAd) {
            scope.launch {
                val garsavanAd = ad.toGarsavanAd(requestId)
                showFlow.emit(AdEvent.ClickEvent(garsavanAd))
            }
        }

        override fun onAdDisplayed(ad: MaxAd) {
            // Overwrites the loaded ad info, so the getters then describe the ad that was
            // displayed.
            maxAdInfo = ad
            scope.launch {
                val garsavanAd = ad.toGarsavanAd(requestId)
                showFlow.emit(AdEvent.DisplayedEvent(garsavanAd))
            }
        }

        override fun onAdHidden(ad: MaxAd) {
            scope.launch {
                // The reward event is emitted before the hidden event in the same coroutine, so
                // collectors always receive them in that order.
                if (isRewardOnAdHidden) {
                    val garsavanAd = ad.toGarsavanAd(requestId)
                    showFlow.emit(AdEvent.RewardEvent(garsavanAd))
                }
                val garsavanAd = ad.toGarsavanAd(requestId)
                showFlow.emit(AdEvent.HiddenEvent(garsavanAd))
            }
        }

        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
            maxAdShowErrorInfo = error
            scope.launch {
                val garsavanAd = ad.toGarsavanAd(requestId)
                showFlow.emit(AdEvent.DisplayFailedEvent(garsavanAd, error.message))
            }
        }

        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            // Stored before the state changes, so loadErrorMsg is already set when loadAd returns
            // false.
            maxAdLoadErrorInfo = error
            // signal the waiting loadAd() that loading has finished
            _loadState.value = false
        }

        override fun onAdLoaded(ad: MaxAd) {
            // Stored before signalling, so the getters are already filled when loadAd returns
            // true.
            maxAdInfo = ad
            // signal the waiting loadAd() that loading has finished
            _loadState.value = true
        }
    }

    /**
     * Revenue callbacks go to the same event stream as the show callbacks.
     */
    private val revenueCallback = MaxAdRevenueListener { ad ->
        scope.launch {
            val garsavanAd = ad.toGarsavanAd(requestId)
            showFlow.emit(AdEvent.RevenueEvent(garsavanAd))
        }
    }

    public companion object {
        private const val TAG = "ApplovinInterstitialAd"
    }
}

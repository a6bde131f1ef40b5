/*
 * Exposes a singleton facade that wires together ad loading, showing and event recording, and
 * forwards the results to host callbacks. initialize validates the configuration, builds the
 * repositories, adapters and loaders, and registers several of them on ServiceLocator. It then
 * starts an asynchronous initialization job, and the load, show and readiness calls all depend on
 * those lateinit fields having been set. Every fullscreen load or show first checks the
 * initialization state, which blocks requests when it is null or HOLDOUT. Work runs in one shared
 * supervisor scope, and results are posted through a Handler obtained from AndroidHandler at call
 * time.
 */
package com.garsavan.ads

import android.app.Activity
import android.content.Context
import android.os.Handler
import androidx.annotation.VisibleForTesting
import com.applovin.sdk.AppLovinSdk
import com.garsavan.GarsavanInitCallback
import com.garsavan.GarsavanInitConfig
import com.garsavan.ads.adapter.AdEvent
import com.garsavan.ads.adapter.AdLoadEvent
import com.garsavan.ads.adapter.applovin.AppLovinAdapter
import com.garsavan.ads.adapter.applovin.FullscreenAdapter
import com.garsavan.ads.adapter.applovin.VersionParser
import com.garsavan.ads.adapter.applovin.banner.BannerAdEvent
import com.garsavan.ads.adapter.applovin.banner.BannerAdViewAdapter
import com.garsavan.ads.adapter.applovin.banner.GarsavanBannerAdView
import com.garsavan.ads.backend.BackendClient
import com.garsavan.ads.backend.ConfigBackend
import com.garsavan.ads.coroutines.AppDispatchers
import com.garsavan.ads.initialization.Environment
import com.garsavan.ads.initialization.InitializationState
import com.garsavan.ads.repository.AdRepository
import com.garsavan.ads.repository.ConfigRepository
import com.garsavan.ads.repository.ConfigRepositoryImpl
import com.garsavan.ads.service.AdLoader
import com.garsavan.ads.service.RequestIdSource
import com.garsavan.ads.service.ServiceProvider
import com.garsavan.ads.service_locator.ServiceLocator
import com.garsavan.ads.util.AndroidHandler
import com.garsavan.ads.util.GarsavanLogger
import com.garsavan.ads.util.TestUserUtil
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch

object GarsavanAds {

    /**
     * Assigned only in initialize; show, isInterstitialReady and isRewardedReady reach it, so they
     * need initialize to have run or Kotlin throws UninitializedPropertyAccessException.
     */
    internal lateinit var fullscreenAdapter: FullscreenAdapter
    /**
     * Created in initialize; createBannerAdView, loadBannerAd and destroyBannerAd all assume it
     * exists.
     */
    private lateinit var adViewAdapter: BannerAdViewAdapter

    // Track if SDK has been initialized
    @VisibleForTesting
    internal val _initializationState =
        MutableStateFlow<InitializationState?>(
            null
        )

    /**
     * Read-only view for other SDK components; null means initialization has not completed, and
     * any non-null value makes initialize return early with that result.
     */
    internal val initializationState: StateFlow<InitializationState?>
        get() = _initializationState.asStateFlow()

    /**
     * One loader per fullscreen format, both sharing the same fullscreen adapter, config
     * repository and request-id source.
     */
    internal lateinit var interstitialAdLoader: AdLoader
    internal lateinit var rewardedAdLoader: AdLoader
    internal lateinit var eventsRepository: AdRepository
    internal lateinit var configRepository: ConfigRepository
    /**
     * Handles of in-flight coroutines; an active handle blocks a second initialize, interstitial
     * or rewarded load, while an active banner job is cancelled and replaced. deinitialize cancels
     * all four.
     */
    private var initializationJob: Job? = null
    private var interstitialJob: Job? = null
    private var rewardedJob: Job? = null
    private var bannerJob: Job? = null
    /**
     * SupervisorJob keeps a failing child coroutine from cancelling its siblings or the scope
     * itself, so one failed load does not stop later requests.
     */
    internal val scope = CoroutineScope(AppDispatchers.unconfined + SupervisorJob())

    /**
     * Launches a report in the scope once initialize has built the events repository; before that
     * there is nowhere to report, and nothing is launched.
     */
    private fun report(block: suspend () -> Unit) {
        if (::eventsRepository.isInitialized) scope.launch { block() }
    }

    /**
     * Validates all required initialization parameters.
     * Throws IllegalArgumentException if any parameter is empty or invalid.
     */
    private fun checkInitializationParameters(
        apiKey: String,
        appId: String,
        userId: String
    ) {
        // Checks run in this order, so only the first empty value is reported; the failure log is
        // launched in the scope while the exception reaches initialize's caller immediately.
        if (apiKey.isEmpty()) {
            GarsavanLogger.error("GarsavanAds",  "Initialization failed: ApiKey is empty")
            report { recordEmptyApiKey("Initialization failed: ApiKey is empty") }
            throw IllegalArgumentException("ApiKey must be set before initializing")
        }
        if (appId.isEmpty()) {
            GarsavanLogger.error("GarsavanAds",  "Initialization failed: AppId is empty")
            report { recordEmptyAppId("Initialization failed: AppId is empty") }
            throw IllegalArgumentException("AppId must be set before initializing")
        }
        if (userId.isEmpty()) {
            GarsavanLogger.error("GarsavanAds",  "Initialization failed: UserId is empty")
            report { recordEmptyUserId("Initialization failed: UserId is empty") }
            throw IllegalArgumentException("UserId must be set before initializing")
        }
    }

    /**
     * Synchronized so two concurrent calls cannot both pass the state and job checks and build
     * duplicate services.
     */
    @Synchronized
    internal fun initialize(
        config: GarsavanInitConfig,
        context: Context,
        callback: GarsavanInitCallback
    ) {
        // Runs before the early returns, so the locator has an application context even when
        // initialization is skipped.
        ServiceLocator.init(context.applicationContext)

        val state = _initializationState.value
        // Already finished: report right away whether the state is NORMAL (true) or HOLDOUT
        // (false), without rebuilding anything.
        if (state != null) {
            GarsavanLogger.info("GarsavanAds",  "SDK already initialized")
            callback.onInitialized(state == InitializationState.NORMAL)
            return
        }

        // A call made while the job is running returns here, and its callback is never invoked.
        if (initializationJob?.isActive == true) {
            GarsavanLogger.info("GarsavanAds",  "SDK initialization already in progress")
            return
        }

        // Validation below checks this resolved id, not the raw config.userId.
        val userId = TestUserUtil.resolvePlayerId(config.userId)

        checkInitializationParameters(
            apiKey = config.apiKey,
            appId = config.appId,
            userId = userId
        )

        GarsavanLogger.info("GarsavanAds",  "user id: $userId")

        // Both backends share the production endpoint derived from the app id.
        val baseEndpoint = Environment.PROD.endpoint(config.appId)

        // Stored both on ServiceLocator and in this object's field, so collaborators built below
        // and the load and banner handlers use the same instance.
        val eventsRepository = AdRepository(
            backend = BackendClient(
                apiKey = config.apiKey,
                endpoint = baseEndpoint,
                networkGateway = ServiceLocator.networkGateway
            ),
            appId = config.appId,
            networkGateway = ServiceLocator.networkGateway,
            userId = userId,
            sdkVersion = "1.13.6"
        )

        ServiceLocator.eventsRepository = eventsRepository
        this.eventsRepository = eventsRepository

        // Captures the device's default time zone and locale as of this call, together with a
        // wall-clock time source.
        val fetcher = ConfigRepositoryImpl(
            backend = ConfigBackend(
                apiKey = config.apiKey,
                appId = config.appId,
                endpoint = baseEndpoint
            ),
            serviceProvider = ServiceProvider { System.currentTimeMillis() },
            userId = userId,
            sdkVersion = "1.13.6",
            userTimeZone = TimeZone.getDefault(),
            userLocale = Locale.getDefault()
        )

        ServiceLocator.configRepository = fetcher
        configRepository = fetcher

        // Request ids depend on the config repository, so this must follow its creation; banner
        // loads also draw their ids from this generator.
        ServiceLocator.requestIdGenerator =
            RequestIdSource(fetcher, ServiceLocator.networkGateway)

        adViewAdapter = BannerAdViewAdapter()

        // Reads both repositories back from ServiceLocator, which only works because they were
        // assigned just above.
        fullscreenAdapter =
            FullscreenAdapter(
                scope = scope,
                eventsRepository = ServiceLocator.eventsRepository,
                configRepository = ServiceLocator.configRepository,
                adAdapter = AppLovinAdapter(ServiceLocator.applovinSdk),
                versionParser = VersionParser(AppLovinSdk.VERSION)
            )

        // The two loaders differ only in format; they share one adapter, so readiness and show
        // state for both formats live in a single FullscreenAdapter.
        interstitialAdLoader =
            AdLoader(
                configRepository = configRepository,
                fullscreenAdapter = fullscreenAdapter,
                adFormatType = GarsavanAdFormatType.INTER,
                requestIdGenerator = ServiceLocator.requestIdGenerator
            )

        rewardedAdLoader =
            AdLoader(
                configRepository = configRepository,
                fullscreenAdapter = fullscreenAdapter,
                adFormatType = GarsavanAdFormatType.REWARD,
                requestIdGenerator = ServiceLocator.requestIdGenerator
            )

        // Created during this call and handed to the job, so the init callback is delivered
        // through it.
        val handler = AndroidHandler.createHandler()

        // Saved so the isActive guard above and deinitialize can see the running job.
        initializationJob = launchInitializeJob(
            handler,
            callback,
            config.apiKey,
            config.appId,
            baseEndpoint
        )
    }

    /**
     * Runs initializeJob inside a coroutine of the shared scope and returns its Job without
     * waiting for it.
     */
    private fun launchInitializeJob(
        handler: Handler,
        callback: GarsavanInitCallback,
        apiKey: String,
        appId: String,
        baseEndpoint: String
    ): Job = scope.launch {
        initializeJob(
            handler,
            callback,
            apiKey,
            appId,
            baseEndpoint
        )

    }

    /**
     * Error text passed to load and show callbacks when getInitializationError blocks a request;
     * exposed to tests for comparison.
     */
    @VisibleForTesting
    internal const val USER_IN_HOLDOUT_MSG = "User in holdout group"

    @VisibleForTesting
    internal const val SDK_NOT_INITIALIZED_MSG = "SDK not initialized"

    /**
     * Synchronized with initialize and loadRewarded, so checking and assigning interstitialJob
     * happen atomically. The flow is an early state check, a duplicate guard, then a load in the
     * scope reported through the handler.
     */
    @JvmStatic
    @Synchronized
    fun loadInterstitial(callback: GarsavanAdsLoadCallback) {
        val adFormatType = GarsavanAdFormatType.INTER

        if (shouldFailLoadEarly(adFormatType, callback)) {
            return
        }

        // A duplicate request returns without calling its callback; only the first request's
        // callback gets the result.
        if (interstitialJob?.isActive == true) {
            GarsavanLogger.warn("GarsavanAds",  "$adFormatType ad loading already in progress")
            return
        }

        val handler = AndroidHandler.createHandler()

        interstitialJob =
            scope.launch {
                val adLoadEvent = interstitialAdLoader.load(
                    applicationContext = ServiceLocator.context,
                    adFormatType = adFormatType
                )
                // handleLoadEvent posts the callback through the handler instead of calling it on
                // the coroutine's thread.
                handleLoadEvent(adLoadEvent, handler, callback, adFormatType)
            }
    }

    /**
     * Check if the SDK is initialized and the user is not in holdout group.
     * If the user is in holdout group, the ad request is not allowed.
     */
    private fun getInitializationError(): String? =
        when (_initializationState.value) {
            // Only NORMAL lets requests through; HOLDOUT and null (never initialized, or
            // deinitialized) each map to their own message.
            InitializationState.HOLDOUT -> USER_IN_HOLDOUT_MSG
            InitializationState.NORMAL -> null
            null -> SDK_NOT_INITIALIZED_MSG
        }

    @JvmStatic
    @Synchronized
    fun loadRewarded(callback: GarsavanAdsLoadCallback) {
        val adFormatType = GarsavanAdFormatType.REWARD

        // Same early guard as interstitial: a blocked request is answered synchronously and never
        // starts a job.
        if (shouldFailLoadEarly(adFormatType, callback)) {
            return
        }

        if (rewardedJob?.isActive == true) {
            GarsavanLogger.warn("GarsavanAds",  "$adFormatType ad loading already in progress")
            return
        }

        val handler = AndroidHandler.createHandler()

        rewardedJob =
            scope.launch {
                // The fallback flag is read when the coroutine runs, not when loadRewarded is
                // called, so it reflects the config repository at that moment.
                val adLoadEvent =
                    if (!configRepository.isRewardedInterstitialFallbackEnabled()) {
                        rewardedAdLoader.load(
                            applicationContext = ServiceLocator.context,
                            adFormatType = adFormatType
                        )
                    } else {
                        GarsavanLogger.info(
                            "GarsavanAds",
                            "loadRewarded called with REWARDED_INTERSTITIAL_FALLBACK_ENABLED. Will load both rewarded and interstitial"
                        )

                        // Both loads start in the outer scope rather than as children of
                        // rewardedJob, so cancelling rewardedJob does not cancel them, and the
                        // slower load keeps running after a winner is picked.
                        val rewardedDeferred = scope.async { loadRewardedAd(adFormatType) }
                        // Example: if the interstitial load succeeds first and the rewarded one
                        // later fails, the interstitial Success is used; if both fail, the merged
                        // flow ends with no match and the already finished rewarded result is
                        // returned.
                        val interstitialDeferred = scope.async { loadInterstitialAd(adFormatType) }

                        // First successful result of either load, else the rewarded result
                        listOf(rewardedDeferred, interstitialDeferred)
                            .map { deferred -> flow { awaitAndEmit(this, deferred) } }
                            .merge()
                            .firstOrNull { it is AdLoadEvent.Success }
                            ?: rewardedDeferred.await()
                    }

                // handleLoadEvent receives REWARD as the format no matter which of the two loads
                // produced the event.
                handleLoadEvent(adLoadEvent, handler, callback, adFormatType)
            }
    }

    /**
     * Delegates to showAd with the INTER format and a handler created at call time for the show
     * callbacks.
     */
    @JvmStatic
    fun showInterstitial(
        activity: Activity,
        callback: GarsavanAdsShowCallback
    ) {
        val handler = AndroidHandler.createHandler()
        showAd(
            activity = activity,
            adFormatType = GarsavanAdFormatType.INTER,
            handler = handler,
            callback = callback
        )
    }

    @JvmStatic
    fun showRewarded(
        activity: Activity,
        callback: GarsavanAdsShowCallback
    ) {
        val handler = AndroidHandler.createHandler()
        showAd(
            activity = activity,
            adFormatType = GarsavanAdFormatType.REWARD,
            handler = handler,
            callback = callback
        )
    }

    /**
     * Returns true after answering the callback synchronously on the caller's thread when the SDK
     * is uninitialized or the user is in holdout; otherwise returns false with no side effects.
     */
    private fun shouldFailLoadEarly(
        adFormatType: GarsavanAdFormatType,
        callback: GarsavanAdsLoadCallback
    ): Boolean {
        val error = getInitializationError() ?: return false
        callback.onAdLoadFailed(error)

        // Reporting the blocked load is launched in the scope, so it neither delays the callback
        // nor throws here.
        report {
            logLoadFailure(adFormatType, error)
        }

        return true
    }

    /**
     * A blocked show calls the callback synchronously with an empty ad. Otherwise the adapter's
     * event flow, or a single synthetic failure, is collected in the scope and forwarded through
     * ShowEventsCollector.
     */
    private fun showAd(
        activity: Activity,
        adFormatType: GarsavanAdFormatType,
        handler: Handler,
        callback: GarsavanAdsShowCallback
    ) {
        val error = getInitializationError()
        if (error != null) {
            report {
                logShowFailure(adFormatType, error)
            }

            callback.onAdShowFailed(GarsavanAdInternal.createEmptyGarsavanAd(), error)
            return
        }

        // The adapter is asked to show only when adCapping.canShow returns true for the format;
        // otherwise a one-element flow carries a DisplayFailed with an empty ad.
        val showFlow = if (ServiceLocator.adCapping.canShow(adFormatType)){
            fullscreenAdapter.show(
        adFormatType = adFormatType,
        activity = activity
        )
        }
        else {
            flowOf(AdEvent.DisplayFailedEvent(GarsavanAdInternal.createEmptyGarsavanAd(), "AdCapping is enabled"))
        }

        // Collection is launched rather than awaited, so showAd returns before any show event
        // arrives.
        scope.launch {
            showAdEvents(
                events = showFlow,
                handler = handler,
                callback = callback,
                type = adFormatType
            )
        }
    }

    /**
     * Each AdEvent is handed to a ShowEventsCollector that holds the handler and callback; the
     * call suspends until the flow completes.
     */
    internal suspend fun handleShowEvents(
        showFlow: Flow<AdEvent>,
        handler: Handler,
        callback: GarsavanAdsShowCallback,
        adFormatType: GarsavanAdFormatType
    ) = showFlow.collect(ShowEventsCollector(handler, adFormatType, callback))


    /**
     * Success and Failure are only posted. FetchFailed is first recorded as an unsuccessful load
     * with an empty ad unit id, with the format name used as both adFormat and adType, and then
     * posted.
     */
    private suspend fun handleLoadEvent(
        loadEvent: AdLoadEvent,
        handler: Handler,
        callback: GarsavanAdsLoadCallback,
        adFormatType: GarsavanAdFormatType
    ) {
        when (loadEvent) {
            is AdLoadEvent.Success -> handler.post { notifyLoadSuccess(callback, loadEvent) }

            is AdLoadEvent.Failure -> handler.post { notifyLoadFailed(callback, loadEvent) }

            is AdLoadEvent.FetchFailed -> {
                eventsRepository.recordLoad(
                    requestId = loadEvent.adUnitId,
                    placementTag = null,
                    adFormat = adFormatType.name,
                    networkName = null,
                    adUnitId = "",
                    isSuccessful = false,
                    error = "Fetching ad units for $adFormatType failed from BE. ${loadEvent.reason}",
                    revenue = null,
                    creativeId = null,
                    loadTimeout = false,
                    latency = null,
                    adType = adFormatType.name
                )
                handler.post { notifyFetchFailed(callback, loadEvent) }
            }
        }
    }

    private fun notifyLoadFailed(
        callback: GarsavanAdsLoadCallback,
        loadEvent: AdLoadEvent.Failure
    ) {
        callback.onAdLoadFailed(loadEvent.error)
    }

    private fun notifyLoadSuccess(
        callback: GarsavanAdsLoadCallback,
        loadEvent: AdLoadEvent.Success
    ) {
        callback.onAdLoadSuccess(loadEvent.ad)
    }

    private fun notifyFetchFailed(
        callback: GarsavanAdsLoadCallback,
        loadEvent: AdLoadEvent.FetchFailed
    ) {
        callback.onAdLoadFailed(loadEvent.reason)
    }

    /**
     * Returns false without touching the adapter when canShow is false; otherwise it asks the
     * shared adapter, which requires initialize to have run.
     */
    @JvmStatic
    fun isInterstitialReady(): Boolean =
        if (ServiceLocator.adCapping.canShow(GarsavanAdFormatType.INTER)) {
            fullscreenAdapter.isReady(GarsavanAdFormatType.INTER)
        } else {
            false
        }

    @JvmStatic
    fun isRewardedReady(): Boolean =
        if (ServiceLocator.adCapping.canShow(GarsavanAdFormatType.REWARD)) {
            fullscreenAdapter.isReady(GarsavanAdFormatType.REWARD)
        } else {
            false
        }

    /**
     * Cancels every job and clears the state so initialize can run again; the lateinit services
     * and ServiceLocator entries stay as they are until the next initialize replaces them.
     */
    @VisibleForTesting
    fun deinitialize() {
        // Each cancel is wrapped separately, so an exception from one does not keep the others
        // from being cancelled.
        runCatching { initializationJob?.cancel() }
        runCatching { interstitialJob?.cancel() }
        runCatching { rewardedJob?.cancel() }
        runCatching { bannerJob?.cancel() }
        _initializationState.value = null
    }

    /**
     * Synchronized with initialize, so the adapter is not read while it is being replaced; calling
     * this before initialize throws.
     */
    @JvmStatic
    @Synchronized
    fun createBannerAdView(): GarsavanBannerAdView =
        adViewAdapter.create()

    /**
     * Unlike fullscreen loads, a new banner load cancels the running one instead of being ignored,
     * and it does not check the initialization state. Results arrive through an event collection
     * that keeps running after the first event, so later click and revenue events for this load
     * reach the same callback.
     */
    @JvmStatic
    fun loadBannerAd(
        adUnitId: String,
        callback: GarsavanAdsBannerCallback
    ) {
        if (bannerJob?.isActive == true) {
            GarsavanLogger.warn("GarsavanAds",  "Banner job already in progress")
            bannerJob?.cancel()
        }

        val handler = AndroidHandler.createHandler()
        // One request id per loadBannerAd call, shared by every event recorded for this banner
        // load.
        val requestId = ServiceLocator.requestIdGenerator.generate()

        bannerJob = scope.launch {
            // Without a view from createBannerAdView, the load fails through the callback instead
            // of throwing.
            if (adViewAdapter.getView() == null) {
                GarsavanLogger.error(
                    "GarsavanAds",
                    "No banner ad view available. Call createBannerAdView() first."
                )
                handler.post { callback.onAdLoadFailed("No banner ad view available") }
                return@launch
            }

            adViewAdapter.load(adUnitId)

            // collect does not return while the adapter's event flow stays open, so the job stays
            // active until destroyBannerAd or the next loadBannerAd cancels it.
            adViewAdapter.events().collect(BannerEventCollector(handler, callback, requestId))
        }
    }

    @JvmStatic
    fun destroyBannerAd() {
        // Destroys the adapter's banner and then cancels the event collection started by
        // loadBannerAd.
        adViewAdapter.destroy()
        bannerJob?.cancel()
    }

    /**
     * Each banner event is recorded against the load's request id and then posted to the host
     * callback. Display failures are only recorded, and any other event type is ignored.
     */
    internal suspend fun handleBannerEvent(
        event: BannerAdEvent,
        handler: Handler,
        callback: GarsavanAdsBannerCallback,
        requestId: String
    ) {
        when (event) {
            is BannerAdEvent.Loaded -> {
                val ad = event.ad
                // The success record takes format, network, revenue, creative and latency from the
                // ad itself, with an empty placement tag and adType fixed to BANNER.
                eventsRepository.recordLoad(
                    requestId = requestId,
                    placementTag = "",
                    adFormat = ad.adFormat,
                    networkName = ad.networkName,
                    adUnitId = ad.adUnitId,
                    isSuccessful = true,
                    error = null,
                    revenue = ad.revenue,
                    creativeId = ad.creativeId,
                    loadTimeout = false,
                    latency = ad.latency,
                    adType = "BANNER"
                )
                handler.post { notifyBannerLoadSuccess(callback, ad) }
            }

            is BannerAdEvent.LoadFailed -> {
                // Example: an error with message "timeout" becomes "Banner ad load failed:
                // timeout", and that same string is both stored and sent to the callback.
                val error = "Banner ad load failed: ${event.error.message}"
                eventsRepository.recordLoad(
                    requestId = requestId,
                    placementTag = "",
                    adFormat = "BANNER",
                    networkName = null,
                    adUnitId = event.adUnitId,
                    isSuccessful = false,
                    error = error,
                    revenue = null,
                    creativeId = null,
                    loadTimeout = false,
                    latency = null,
                    adType = "BANNER"
                )
                handler.post { notifyBannerLoadFailed(callback, error) }
            }

            is BannerAdEvent.Clicked -> {
                val ad = event.ad
                // A null network name is stored as an empty string here and in the revenue and
                // display-failure records; adViewStatus is always false for banner events.
                eventsRepository.recordClick(
                    requestId = requestId,
                    placementTag = "",
                    adUnitId = ad.adUnitId,
                    adFormat = ad.adFormat,
                    networkName = ad.networkName.orEmpty(),
                    creativeId = ad.creativeId,
                    adViewStatus = false
                )
                handler.post { notifyBannerClicked(callback, ad) }
            }

            is BannerAdEvent.RevenuePaid -> {
                val ad = event.ad
                // Unlike the load and click records, the revenue record uses the placement tag
                // carried on the ad.
                eventsRepository.recordRevenue(
                    requestId = requestId,
                    placementTag = ad.placementTag,
                    adUnitId = ad.adUnitId,
                    adFormat = ad.adFormat,
                    networkName = ad.networkName.orEmpty(),
                    revenue = ad.revenue,
                    creativeId = ad.creativeId,
                    adViewStatus = false,
                    adType = "BANNER"
                )
                handler.post { notifyBannerRevenuePaid(callback, ad) }
            }

            is BannerAdEvent.DisplayFailed -> {
                val ad = event.ad
                eventsRepository.recordDisplayFailure(
                    requestId = requestId,
                    adFormat = ad.adFormat,
                    networkName = ad.networkName.orEmpty(),
                    creativeId = ad.creativeId,
                    adViewStatus = false,
                    error = "Banner ad display failed: ${event.error.message}",
                    adUnitId = ad.adUnitId,
                )
            }

            else -> Unit
        }
    }

    /**
     * The notifyBanner helpers give each handler.post lambda a single callback call; they run on
     * whatever thread the handler delivers to.
     */
    private fun notifyBannerLoadSuccess(
        callback: GarsavanAdsBannerCallback,
        ad: GarsavanAd
    ) {
        callback.onAdLoadSuccess(ad)
    }

    private fun notifyBannerLoadFailed(
        callback: GarsavanAdsBannerCallback,
        error: String
    ) {
        callback.onAdLoadFailed(error)
    }

    private fun notifyBannerClicked(
        callback: GarsavanAdsBannerCallback,
        ad: GarsavanAd
    ) {
        callback.onAdClicked(ad)
    }

    private fun notifyBannerRevenuePaid(
        callback: GarsavanAdsBannerCallback,
        ad: GarsavanAd
    ) {
        callback.onAdRevenuePaid(ad)
    }
}

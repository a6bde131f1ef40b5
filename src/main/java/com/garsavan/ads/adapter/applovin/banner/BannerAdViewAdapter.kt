/*
 * Keeps the one banner view, loads MAX banners into it and turns the banner's listener calls into
 * events. Each load gets its own buffered channel, so no event is lost before it is collected.
 */
package com.garsavan.ads.adapter.applovin.banner

import android.view.ViewGroup
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.garsavan.ads.adapter.applovin.toGarsavanAd
import com.garsavan.ads.service_locator.ServiceLocator
import com.garsavan.unity_bridge.toPx
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

internal class BannerAdViewAdapter {

    private var view: GarsavanBannerAdView? = null
    private var maxAdView: MaxAdView? = null
    /**
     * A new channel replaces this one on each load. events() reads whichever channel is current
     * when it is called, so it must be called after load.
     */
    private var events = Channel<BannerAdEvent>(Channel.UNLIMITED)

    /**
     * load attaches the MAX view to this host view only if create has run first, because it uses
     * view?.addView.
     */
    fun create(): GarsavanBannerAdView =
        GarsavanBannerAdView(ServiceLocator.context).also { view = it }

    fun getView(): GarsavanBannerAdView? = view

    /**
     * Calling destroy first removes the previous MAX view and closes the previous channel, which
     * ends its flow. The new listener captures only the new channel, so a late call from an old
     * view goes to a closed channel, where trySend just fails.
     */
    fun load(adUnitId: String) {
        destroy()
        val channel = Channel<BannerAdEvent>(Channel.UNLIMITED).also { events = it }
        val bannerView = MaxAdView(adUnitId, ServiceLocator.context).apply {
            setListener(object : MaxAdListener {
                override fun onAdLoaded(ad: MaxAd) {
                    channel.trySend(BannerAdEvent.Loaded(ad.toGarsavanAd("")))
                }

                override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                    channel.trySend(BannerAdEvent.LoadFailed(adUnitId, error))
                }

                override fun onAdClicked(ad: MaxAd) {
                    channel.trySend(BannerAdEvent.Clicked(ad.toGarsavanAd("")))
                }

                override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                    channel.trySend(BannerAdEvent.DisplayFailed(ad.toGarsavanAd(""), error))
                }

                // Displayed and hidden produce no events for banners.
                override fun onAdDisplayed(ad: MaxAd) = Unit

                override fun onAdHidden(ad: MaxAd) = Unit
            })
            setRevenueListener { ad -> channel.trySend(BannerAdEvent.RevenuePaid(ad.toGarsavanAd(""))) }
        }
        // The MAX view fills the host's width and is 50 dp tall, converted to pixels.
        view?.addView(bannerView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BANNER_HEIGHT_DP.toPx()))
        maxAdView = bannerView
        // The load starts only after the listener, the revenue listener and the layout are in
        // place, so no early callback is missed.
        bannerView.loadAd()
    }

    /**
     * The channel is unlimited, so events sent before anyone collects are buffered; each event
     * goes to only one collector.
     */
    fun events(): Flow<BannerAdEvent> = events.receiveAsFlow()

    /** Ends the current banner and its events. */
    fun destroy() {
        maxAdView?.let {
            it.destroy()
            (it.parent as? ViewGroup)?.removeView(it)
        }
        maxAdView = null
        // Closing lets a collector drain the buffered events and then end.
        events.close()
    }

    private companion object {
        const val BANNER_HEIGHT_DP = 50
    }
}

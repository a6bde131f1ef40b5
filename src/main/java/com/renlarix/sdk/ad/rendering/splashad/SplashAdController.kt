package com.renlarix.sdk.ad.rendering.splashad

import android.webkit.WebView

/**
 * Holds the splash web view that is revealed once the splash image goes.
 */
class SplashAdController(val webView: WebView)

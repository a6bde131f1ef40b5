/*
 * Receives the initialization outcome: an ads-enabled flag on success, or a failure reason.
 */
package com.garsavan

interface  GarsavanInitCallback {

    fun onInitialized(adsEnabled: Boolean)

    fun onFailed(reason: String)
}

/*
 * Single-method callback given each new ad mute state, usable as a lambda.
 */
package com.renlarix.sdk.state.mute

fun interface AdMuteStateObserver {
    fun onMuteStateChanged(state: AdMutedState)
}

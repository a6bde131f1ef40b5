/*
 * Immutable mute flag for an ad, unmuted by default.
 */
package com.renlarix.sdk.state.mute

data class AdMutedState(val isMuted: Boolean = false)

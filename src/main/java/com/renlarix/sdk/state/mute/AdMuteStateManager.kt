/*
 * Holds one current mute state and notifies observers, in the order they were added, on every
 * update.
 */
package com.renlarix.sdk.state.mute

/**
 * Manages the mute state for ads and allows for observers to be notified of any changes to it
 */
class AdMuteStateManager {

    private val observers = mutableListOf<AdMuteStateObserver>()

    private var _state: AdMutedState = AdMutedState()

    val state: AdMutedState
        get() = _state

    fun addObserver(observer: AdMuteStateObserver): Boolean {
        return observers.add(observer)
    }

    fun removeObserver(observer: AdMuteStateObserver): Boolean {
        return observers.remove(observer)
    }

    /**
     * The transform's result replaces the state before any observer runs, so observers that read
     * state see the new value.
     */
    fun update(transform: (AdMutedState) -> AdMutedState) {
        val newState = transform.invoke(state)
        _state = newState
        observers.forEach { it.onMuteStateChanged(newState) }
    }
}

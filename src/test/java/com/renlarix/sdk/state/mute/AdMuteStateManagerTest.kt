/*
 * Checks that AdMuteStateManager.update replaces the state before notifying observers, in the
 * order they were added, and that removeObserver stops notifications.
 */
package com.renlarix.sdk.state.mute

import org.junit.Assert.assertEquals
import org.junit.Test

class AdMuteStateManagerTest {
    @Test fun updateReplacesStateThenTellsObserversInOrderUntilRemoved() {
        val m = AdMuteStateManager()
        val seen = mutableListOf<String>()
        // Observer a also records whether m.state is already the value it receives.
        val a = AdMuteStateObserver { seen += "a${it.isMuted}${m.state === it}" }
        m.addObserver(a); m.addObserver { seen += "b${it.isMuted}" }
        val flip: (AdMutedState) -> AdMutedState = { it.copy(isMuted = !it.isMuted) }
        m.update(flip)
        assertEquals(AdMutedState(true), m.state)
        m.removeObserver(a); m.update(flip)
        // The first update reaches a then b with muted true; after a is removed, the second update
        // reaches only b with false.
        assertEquals(listOf("atruetrue", "btrue", "bfalse"), seen)
    }
}

/*
 * Checks that ApplicationLifecycleObserver, though constructed on a background thread, attaches to
 * the lifecycle on the main thread and calls each event lambda with the owner.
 */
package com.garsavan.ads

import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import kotlin.concurrent.thread
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ApplicationLifecycleObserverTest {
    @Test
    fun registersOnTheMainThreadAndForwardsEachEvent() {
        // A minimal owner whose registry the test drives by setting currentState directly.
        val owner = object : LifecycleOwner { override val lifecycle = LifecycleRegistry(this) }
        owner.lifecycle.currentState = Lifecycle.State.CREATED
        val seen = mutableListOf<String>()
        fun on(name: String): (LifecycleOwner) -> Unit = { assertSame(owner, it); seen += name }
        // Built off the main thread; the registry throws if addObserver runs off it.
        lateinit var observer: ApplicationLifecycleObserver
        thread { observer = ApplicationLifecycleObserver(CoroutineScope(SupervisorJob()), owner.lifecycle) }.join()
        observer.apply {
            onCreateEvent = on("create"); onStartEvent = on("start"); onResumeEvent = on("resume")
            onPauseEvent = on("pause"); onStopEvent = on("stop"); onDestroyEvent = on("destroy")
        }
        // Registration takes effect only once queued main-thread work runs; with the registry at
        // CREATED, only the create callback fires.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("create"), seen)
        // Jumping to RESUMED and then to DESTROYED makes the registry step through every state in
        // between, so the other five events arrive in order.
        owner.lifecycle.currentState = Lifecycle.State.RESUMED
        owner.lifecycle.currentState = Lifecycle.State.DESTROYED
        assertEquals(listOf("create", "start", "resume", "pause", "stop", "destroy"), seen)
    }
}

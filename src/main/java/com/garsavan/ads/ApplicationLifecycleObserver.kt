/*
 * Forwards the events of a given Lifecycle to optional per-event lambdas that a caller assigns
 * after construction. Construction launches a coroutine on the main dispatcher of the supplied
 * scope to register the observer, so registration happens there rather than inside the
 * constructor. Each overridden DefaultLifecycleObserver method only invokes the matching property
 * if it is set.
 */
package com.garsavan.ads

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.garsavan.ads.coroutines.AppDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ApplicationLifecycleObserver(
    scope: CoroutineScope,
    lifecycle: Lifecycle
) : DefaultLifecycleObserver {
    /**
     * A null callback makes its event a no-op, and a callback can be replaced at any time because
     * each event reads the current value.
     */
    var onCreateEvent: ((owner: LifecycleOwner) -> Unit)? = null
    var onStartEvent: ((owner: LifecycleOwner) -> Unit)? = null
    var onResumeEvent: ((owner: LifecycleOwner) -> Unit)? = null
    var onPauseEvent: ((owner: LifecycleOwner) -> Unit)? = null
    var onStopEvent: ((owner: LifecycleOwner) -> Unit)? = null
    var onDestroyEvent: ((owner: LifecycleOwner) -> Unit)? = null

    init {
        // Observers must be registered on the main thread
        scope.launch(AppDispatchers.main) {
            // On registration, androidx Lifecycle replays events up to its current state, so
            // callbacks assigned before this coroutine runs also get onCreate, onStart or onResume
            // if those states were already reached.
            lifecycle.addObserver(this@ApplicationLifecycleObserver)
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        onCreateEvent?.invoke(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        onDestroyEvent?.invoke(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        onPauseEvent?.invoke(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        onResumeEvent?.invoke(owner)
    }

    override fun onStart(owner: LifecycleOwner) {
        onStartEvent?.invoke(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        onStopEvent?.invoke(owner)
    }

}

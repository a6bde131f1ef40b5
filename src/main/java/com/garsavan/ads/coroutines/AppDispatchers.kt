/*
 * The dispatchers the SDK runs its coroutines on.
 */
package com.garsavan.ads.coroutines

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

internal object AppDispatchers {
    val main: CoroutineDispatcher
        get() = Dispatchers.Main

    val unconfined: CoroutineDispatcher
        get() = Dispatchers.Unconfined
}

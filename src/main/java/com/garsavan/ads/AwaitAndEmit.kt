/*
 * Emits a deferred's value once awaited; a failed deferred throws instead.
 */
package com.garsavan.ads

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun <T> awaitAndEmit(collector: FlowCollector<T>, deferred: Deferred<T>) {
    collector.emit(deferred.await())
}

/*
 * On a thread that never prepared a Looper, AndroidHandler.createHandler fails with the
 * IllegalStateException that Android's Handler raises, matched by its string form.
 */
package com.garsavan.ads.util

import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AndroidHandlerTest {
    @Test
    fun createHandlerOnAThreadWithoutALooperThrows() {
        var got = listOf<Any?>()
        // Both strings are built on the worker because the message names the current thread; join
        // makes got visible to the test thread.
        thread {
            got = listOf(
                "java.lang.IllegalStateException: Can't create handler inside thread " +
                    "${Thread.currentThread()} that has not called Looper.prepare()",
                "${runCatching { AndroidHandler.createHandler() }.exceptionOrNull()}"
            )
        }.join()
        assertEquals(got[0], got[1])
    }
}

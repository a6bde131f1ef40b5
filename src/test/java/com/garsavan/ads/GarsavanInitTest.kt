/*
 * Tests initialization: the initialized flag for normal and holdout users, failure and retry with
 * a refused key or an unreachable backend, the test-user override, and checks on empty arguments.
 * Each test also fails if any thread lets an exception escape, caught by the handler set before
 * it.
 */
package com.garsavan.ads

import com.garsavan.GarsavanInitConfig
import com.garsavan.GarsavanSdk
import com.garsavan.standin.StandInBackend
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Job
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowSystemProperties

@RunWith(RobolectricTestRunner::class)
class GarsavanInitTest : SdkHarness() {
    private val uncaught = CopyOnWriteArrayList<Throwable>()
    /**
     * Saved so it can be put back after each test.
     */
    private val previous = Thread.getDefaultUncaughtExceptionHandler()

    @Before fun catchUncaught() = Thread.setDefaultUncaughtExceptionHandler { _, e -> uncaught += e }

    @After
    fun nothingUncaught() {
        Thread.setDefaultUncaughtExceptionHandler(previous)
        assertEquals(emptyList<Throwable>(), uncaught)
    }

    /** The answer, once the init job has completed (so after any uncaught report). */
    private fun outcome(): String {
        // Reflection reaches the private static initializationJob field.
        val job = GarsavanAds::class.java.getDeclaredField("initializationJob").apply { isAccessible = true }
        await { calls.isNotEmpty() && (job.get(null) as Job).isCompleted }
        return calls.removeAt(0)
    }

    @Test
    fun normalUserGetsTrueHoldoutUserFalseAndARepeatAnswersAtOnce() {
        startBackend(holdout = setOf("held"))
        for ((user, flag) in listOf("user-1" to true, "held" to false)) {
            // Deinitializing between users makes each initialize reach the backend; a repeat
            // initialize answers from the stored result with one callback and no further config
            // request.
            GarsavanAds.deinitialize()
            initialize(userId = user)
            assertEquals("initialized:$flag", outcome())
            initialize(userId = user)
            assertEquals(listOf("initialized:$flag"), calls)
            calls.clear()
        }
        assertEquals(listOf("user-1", "held"), backend.configRequests.map { it.userId })
    }

    @Test
    fun refusedKeyOrUnreachableBackendFailsAndInitializeCanBeRetried() {
        startBackend()
        // A key the backend rejects fails with its 401 status, a closed backend fails too, and a
        // restarted one initializes, so a failure does not stop a later retry.
        initialize(apiKey = "wrong-key-000")
        val refused = outcome()
        assertTrue(refused, refused.startsWith("failed:") && "401" in refused)
        backend.close()
        initialize()
        assertTrue(outcome().startsWith("failed:"))
        startBackend()
        initialize()
        assertEquals("initialized:true", outcome())
    }

    @Test
    fun testUserIdReachesTheBackendAndInitStartAndFailureAreReported() {
        // The property replaces the user id sent to the backend and put on events.
        ShadowSystemProperties.override("debug.garsavan.test_user_id", "tester")
        // Its config address answers 400 (the holdout lookup throws); events pass.
        startBackend(holdout = object : AbstractSet<String>() {
            override val size = 1
            override fun iterator(): Iterator<String> = error("down")
        })
        initialize(userId = "user-1")
        val reason = outcome().removePrefix("failed:")
        assertTrue(reason, "400" in reason)
        assertEquals(listOf("tester"), backend.configRequests.map { it.userId })
        // Both events carry the app id, the overriding user id and the SDK version; the failure's
        // message is the reason given to the callback.
        assertEquals(
            listOf("init_start app-1 tester 1.13.6 null", "init_failure app-1 tester 1.13.6 $reason"),
            backend.events.map { "${it.eventType} ${it.appId} ${it.userId} ${it.garsavanUnitySdk} ${it.message}" }
        )
    }

    @Test
    fun emptyValuesThrowTheirMessageAlsoOnAFreshProcessFirstCallAndNothingElseFails() {
        // Clearing eventsRepository reproduces a process where it was never set, so the argument
        // checks must not depend on it.
        GarsavanAds::class.java.getField("eventsRepository").set(null, null) // as in a fresh process
        // Each empty value throws IllegalArgumentException naming the parameter.
        fun emptiesThrow() = listOf(
            GarsavanInitConfig("", "app-1", "u") to "ApiKey",
            GarsavanInitConfig(API_KEY, "", "u") to "AppId",
            GarsavanInitConfig(API_KEY, "app-1", "") to "UserId"
        ).forEach { (config, name) ->
            val e = assertThrows(IllegalArgumentException::class.java) {
                GarsavanSdk.initialize(config, RuntimeEnvironment.getApplication(), initCallback)
            }
            assertEquals("$name must be set before initializing", e.message)
        }
        emptiesThrow()
        assertEquals("initialized:true", initialized())
        GarsavanAds.deinitialize()
        emptiesThrow()
        // Six rejected calls produce three init_parameter events, one per empty value, and no
        // callback.
        await { events("init_parameter").size == 3 }
        assertEquals(emptyList<String>(), calls)
    }

    /** FAULT: InitializeJob's log line repeats "*" apiKey.length - 8 times, < 0 for a short key. */
    @Test
    fun shortApiKeyInitializesWithoutAnUncaughtException() {
        backend = StandInBackend("k-1", emptyMap())
        ShadowSystemProperties.override("debug.garsavan.endpoint", backend.start())
        initialize(apiKey = "k-1")
        assertEquals("initialized:true", outcome())
    } // nothingUncaught fails
}

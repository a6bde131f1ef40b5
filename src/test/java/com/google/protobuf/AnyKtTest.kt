/*
 * Checks the _initializeany builder and the copy block for protobuf Any: copy changes only the new
 * message and keeps fields it didn't set.
 */
package com.google.protobuf

import org.junit.Assert.assertEquals
import org.junit.Test

class AnyKtTest {
    val v = ByteString.copyFromUtf8("v")
    val a = _initializeany { it.typeUrl = "t/a"; it.value = v }

    @Test fun initializeBuildsWhatBlockSet() = assertEquals(listOf("t/a", v), listOf(a.typeUrl, a.value))

    @Test fun copyChangesOnlyTheCopy() {
        val b = a.copy { it.typeUrl = "t/b" }
        assertEquals(listOf("t/a", "t/b", v), listOf(a.typeUrl, b.typeUrl, b.value))
    }
}

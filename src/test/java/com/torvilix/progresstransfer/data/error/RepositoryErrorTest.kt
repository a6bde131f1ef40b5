/*
 * RepositoryError.Unknown is a BaseApiException whose originalException is the cause it was built
 * with.
 */
package com.torvilix.progresstransfer.data.error

import org.junit.Assert.assertSame
import org.junit.Test

class RepositoryErrorTest {
    @Test fun unknownIsBaseApiExceptionWithCause() {
        val cause = java.io.IOException()
        val e: BaseApiException = RepositoryError.Unknown(cause)
        assertSame(cause, e.originalException)
    }
}

/*
 * Base for API exceptions; subclasses may override originalException, which is null here.
 */
package com.torvilix.progresstransfer.data.error

abstract class BaseApiException : Exception() {
    open val originalException: Throwable? = null
}

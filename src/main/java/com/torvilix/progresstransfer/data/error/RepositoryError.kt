/*
 * Sealed repository failure type; Unknown optionally carries the original throwable.
 */
package com.torvilix.progresstransfer.data.error

sealed class RepositoryError : BaseApiException() {

	data class Unknown(override val originalException: Throwable? = null) : RepositoryError()

}

/*
 * Request ids tie together every event of one ad request.
 */
package com.garsavan.ads.service

import com.garsavan.ads.backend.NetworkGateway
import com.garsavan.ads.repository.ConfigRepository
import java.util.UUID

internal fun interface RequestIdGenerator {
    /** A new id on each call. */
    fun generate(): String
}

internal class RequestIdSource(
    private val configRepository: ConfigRepository,
    private val networkGateway: NetworkGateway
) : RequestIdGenerator {
    override fun generate(): String = UUID.randomUUID().toString()
}

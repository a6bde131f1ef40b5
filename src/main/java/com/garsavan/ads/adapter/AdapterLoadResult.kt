package com.garsavan.ads.adapter

/**
 * How the load of one ad unit ended.
 */
internal sealed class AdapterLoadResult {
    object Success : AdapterLoadResult()
    data class Failure(val error: String, val timedOut: Boolean) : AdapterLoadResult()
}

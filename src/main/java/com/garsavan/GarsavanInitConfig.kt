/*
 * Immutable value holder for the API key, app id and user id.
 */
package com.garsavan

data class GarsavanInitConfig(
    val apiKey: String,
    val appId: String,
    val userId: String

)

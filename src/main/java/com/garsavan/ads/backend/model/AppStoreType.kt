package com.garsavan.ads.backend.model

import kotlinx.serialization.Serializable

/**
 * The store the app was installed from.
 */
@Serializable
internal enum class AppStoreType {
    GOOGLE_PLAY
}

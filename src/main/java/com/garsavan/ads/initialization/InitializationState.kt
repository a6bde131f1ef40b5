package com.garsavan.ads.initialization

/**
 * NORMAL users get ads; HOLDOUT users are kept out of them by the backend.
 */
internal enum class InitializationState {
    NORMAL,
    HOLDOUT
}

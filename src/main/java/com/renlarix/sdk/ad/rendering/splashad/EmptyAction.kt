/*
 * Provides one shared no-argument callback that does nothing when invoked.
 */
package com.renlarix.sdk.ad.rendering.splashad

internal object EmptyAction : () -> Unit {
    override fun invoke() {
    }
}

/*
 * Names two ways of treating exceptions; no behavior is attached here.
 */
package com.renlarix.sdk.exception

enum class ExceptionHandlingStrategy {
    LogAndIgnore,
    Ignore
}

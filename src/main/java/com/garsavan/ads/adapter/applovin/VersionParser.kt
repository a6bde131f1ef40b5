package com.garsavan.ads.adapter.applovin

/**
 * Compares a dotted version string such as "13.3.1" with a major and minor version.
 */
internal class VersionParser(version: String) {
    private val parts = version.split('.').map { it.takeWhile(Char::isDigit).toIntOrNull() ?: 0 }

    fun isAtLeast(major: Int, minor: Int): Boolean {
        val ownMajor = parts.getOrElse(0) { 0 }
        return ownMajor > major || (ownMajor == major && parts.getOrElse(1) { 0 } >= minor)
    }
}

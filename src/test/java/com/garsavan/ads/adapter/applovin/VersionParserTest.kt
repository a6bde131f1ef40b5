/*
 * Checks VersionParser.isAtLeast, which compares the major number first and only then the minor,
 * as integers.
 */
package com.garsavan.ads.adapter.applovin

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class VersionParserTest {
    private fun at(v: String, major: Int, minor: Int) = VersionParser(v).isAtLeast(major, minor)

    @Test
    fun comparesMajorThenMinorNumerically() {
        assertTrue(at("13.3.1", 13, 2) && at("13.3.1", 13, 3) && at("13.3.1", 12, 9))
        assertFalse(at("13.3.1", 13, 4) || at("13.3.1", 14, 0))
        // A minor of 10 beats 9, so the parts are compared numerically, not as text.
        assertTrue(at("13.10.0", 13, 9))
        assertFalse(at("13.10.0", 13, 11))
        // "13.2-beta" counts as 13.2, "13" as 13.0 and the unparsable "x.y" as 0.0.
        assertTrue(at("13.2-beta", 13, 2) && at("13", 13, 0) && at("x.y", 0, 0))
        assertFalse(at("13.2-beta", 13, 3) || at("13", 13, 1) || at("x.y", 0, 1))
    }
}

/*
 * Tests the Room converters: DateConverter writes a ZonedDateTime as a slash-separated date and
 * reads it back as the start of that day. Converters stores DailyChallengeSolveType by its
 * ordinal.
 */
package com.torvilix.progresstransfer.data.db.converters

import com.torvilix.progresstransfer.data.db.dailyChallenges.DailyChallengeSolveType as T
import org.junit.Assert.*
import org.junit.Test
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

class ConvertersTest {
    @Test fun dateWritesDayInValueZoneAndReadsStartOfDay() {
        // 00:30 in Tokyo is still the previous day in UTC, yet the result is the 30th, so the date
        // is taken in the value's own zone.
        val s = DateConverter.fromDate(ZonedDateTime.of(2024, 12, 30, 0, 30, 0, 0, ZoneId.of("Asia/Tokyo")))
        assertEquals("2024/12/30", s)
        // Reading gives midnight in the system default zone, not the zone that was written.
        assertEquals(LocalDate.of(2024, 12, 30).atStartOfDay(ZoneId.systemDefault()), DateConverter.toDate(s))
    }

    @Test fun unparseableDateGivesNull() = listOf("2024-12-30", "2024/13/01").forEach { assertNull(DateConverter.toDate(it)) }

    @Test fun solveTypeRoundTripsByOrdinalAndOutOfRangeThrows() {
        T.values().forEach { assertEquals(it, Converters.toDailyChallengeSolveType(Converters.fromDailyChallengeSolveType(it))) }
        assertEquals(1, Converters.fromDailyChallengeSolveType(T.SOLVED))
        // Ordinals -1 and 2 throw, so the enum has exactly two values, with SOLVED at 1.
        listOf(-1, 2).forEach { assertThrows(IndexOutOfBoundsException::class.java) { Converters.toDailyChallengeSolveType(it) } }
    }
}

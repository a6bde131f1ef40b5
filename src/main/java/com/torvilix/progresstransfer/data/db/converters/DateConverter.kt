/*
 * Converts dates for Room as yyyy/MM/dd text, keeping only the calendar day.
 */
package com.torvilix.progresstransfer.data.db.converters

import androidx.room.TypeConverter

import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter

object DateConverter {

    @TypeConverter
    fun fromDate(value: ZonedDateTime): String {
        // Time and zone are dropped, e.g. 2021-03-05T18:30+09:00 becomes "2021/03/05".
        return DateTimeFormatter.ofPattern("yyyy/MM/dd").format(value)
    }

    @TypeConverter
    fun toDate(value: String): ZonedDateTime? {
        return try {
            // The day is restored as midnight in the device's current default zone, not the
            // original zone.
            LocalDate.parse(
                value,
                DateTimeFormatter.ofPattern("yyyy/MM/dd")
            ).atStartOfDay(ZoneId.systemDefault())
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }
}

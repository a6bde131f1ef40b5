/*
 * Lets Room store the solve type enum as its integer position and read it back.
 */
package com.torvilix.progresstransfer.data.db.converters

import androidx.room.TypeConverter

import com.torvilix.progresstransfer.data.db.dailyChallenges.DailyChallengeSolveType

object Converters {
    @TypeConverter
    fun fromDailyChallengeSolveType(value : DailyChallengeSolveType) : Int{
        // Stored rows depend on constant order, so reordering or inserting constants changes what
        // old rows mean.
        return value.ordinal
    }

    @TypeConverter
    fun toDailyChallengeSolveType(ordinal: Int) :DailyChallengeSolveType{
        // An ordinal outside the constants throws instead of returning a value.
        return DailyChallengeSolveType.values()[ordinal]
    }
}

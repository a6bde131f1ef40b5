/*
 * Room table row keyed by id, with solve type kept as plain text.
 */
package com.torvilix.progresstransfer.data.db.dailyChallenges

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class DailyChallengeDayEntity(
    @PrimaryKey val id: String,
    @ColumnInfo val millis: Long,
    @ColumnInfo val solveType: String,
)

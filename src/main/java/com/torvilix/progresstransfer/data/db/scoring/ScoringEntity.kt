/*
 * Maps a row of the scoring table; each property name doubles as the column name the migration
 * creates.
 */
package com.torvilix.progresstransfer.data.db.scoring

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "scoring")
data class ScoringEntity(

	@PrimaryKey
	val id : String,

	@ColumnInfo
	val score : Long,

	@ColumnInfo
	val moves : Long,

	@ColumnInfo
	val time : Long,

	@ColumnInfo
	val date : Long
)

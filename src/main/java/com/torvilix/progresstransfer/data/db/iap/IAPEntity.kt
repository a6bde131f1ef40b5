package com.torvilix.progresstransfer.data.db.iap

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The table and column names are the ones MIGRATION_1_2 creates.
 */
@Entity(tableName = "iap")
data class IAPEntity(

	@PrimaryKey
	val id : String,

	@ColumnInfo(name = "last_shown")
	val lastShown : Long,

	@ColumnInfo(name = "shown_counter")
	val shownCounter : Int
)

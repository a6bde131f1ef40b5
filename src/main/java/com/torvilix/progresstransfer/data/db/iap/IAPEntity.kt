package com.torvilix.progresstransfer.data.db.iap

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room takes the table and column names from this class and its properties, since none are given
 * explicitly.
 */
@Entity
data class IAPEntity(

	@PrimaryKey
	val id : String,

	@ColumnInfo
	val lastShown : Long,

	@ColumnInfo
	val shownCounter : Int
)

/*
 * Upgrades the database from version 1 to 2 by creating the iap and scoring tables.
 */
package com.torvilix.progresstransfer.data.db.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

val MIGRATION_1_2 = object : Migration(1, 2) {

	override fun migrate(database : SupportSQLiteDatabase)
	{
		// IF NOT EXISTS keeps this from failing where the table already exists.
		database.execSQL("""
			CREATE TABLE IF NOT EXISTS iap
			(id TEXT PRIMARY KEY NOT NULL,
			last_shown INTEGER NOT NULL,
			shown_counter INTEGER NOT NULL)
		""")
		database.execSQL("""
			CREATE TABLE IF NOT EXISTS scoring
			(id TEXT PRIMARY KEY NOT NULL,
			score INTEGER NOT NULL,
			moves INTEGER NOT NULL,
			time INTEGER NOT NULL,
			date INTEGER NOT NULL)
		""")
	}
}

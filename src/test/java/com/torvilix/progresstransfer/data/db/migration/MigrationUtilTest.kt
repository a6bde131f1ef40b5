/*
 * Runs MIGRATION_1_2 twice on an in-memory SQLite database built at version 1 with one unrelated
 * table. It checks the resulting iap and scoring columns, and that rows in other tables survive
 * both runs.
 */
package com.torvilix.progresstransfer.data.db.migration

import androidx.sqlite.db.SupportSQLiteDatabase as Db
import androidx.sqlite.db.SupportSQLiteOpenHelper as H
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MigrationUtilTest {
    @Test fun addsIapAndScoringLeavesOthersAndReruns() {
        val cb = object : H.Callback(1) {
            override fun onCreate(db: Db) { db.execSQL("CREATE TABLE other(a TEXT)"); db.execSQL("INSERT INTO other VALUES('x')") }
            override fun onUpgrade(db: Db, o: Int, n: Int) {}
        }
        // A null name gives an in-memory database; onCreate fills the "other" table.
        val db = FrameworkSQLiteOpenHelperFactory().create(H.Configuration
            .builder(RuntimeEnvironment.getApplication()).name(null).callback(cb).build()).writableDatabase
        fun q(sql: String) = db.query(sql).use { c ->
            List(c.count) { c.moveToPosition(it); (0 until c.columnCount).joinToString(" ") { i -> c.getString(i) } }
        }
        fun cols(t: String) = q("SELECT name, type, `notnull`, pk FROM pragma_table_info('$t')")
        MIGRATION_1_2.migrate(db)
        db.execSQL("INSERT INTO iap VALUES('i', 1, 2)")
        // The second run must neither fail nor drop the iap row inserted after the first.
        MIGRATION_1_2.migrate(db)
        // A text id that is NOT NULL and the primary key; every other column is a NOT NULL
        // INTEGER.
        val id = "id TEXT 1 1"
        val int = { n: String -> "$n INTEGER 1 0" }
        assertEquals(listOf(id, int("last_shown"), int("shown_counter")), cols("iap"))
        assertEquals(listOf(id) + listOf("score", "moves", "time", "date").map(int), cols("scoring"))
        assertEquals(listOf("a TEXT 0 0", "x", "i 1 2"), cols("other") + q("SELECT * FROM other") + q("SELECT * FROM iap"))
    }
}

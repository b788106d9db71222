/*
 * Room migration that takes the schema from version 1 straight to 3 by adding the vpn_log table.
 */
package com.app.adTranquilityPro.app.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class MigrationFrom1To3 : Migration(1, 3) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // IF NOT EXISTS avoids failure if vpn_log already exists.
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS `vpn_log` " +
                    "(`id` INTEGER NOT NULL, `message` TEXT NOT NULL, `systemTimeMillis` INTEGER NOT NULL, PRIMARY KEY(`id`))"
        )
    }
}

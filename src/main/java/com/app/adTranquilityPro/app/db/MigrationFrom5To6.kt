package com.app.adTranquilityPro.app.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class MigrationFrom5To6 : Migration(5, 6) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS `analytics_event` (`id` TEXT NOT NULL, `eventTime` INTEGER NOT NULL, " +
                    "`eventName` TEXT NOT NULL, `payload` TEXT, PRIMARY KEY(`id`))"
        )
    }
}

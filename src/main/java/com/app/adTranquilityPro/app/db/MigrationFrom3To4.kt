package com.app.adTranquilityPro.app.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class MigrationFrom3To4 : Migration(3, 4) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS `vpn_stats` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "`inBytes` INTEGER NOT NULL, `outBytes` INTEGER NOT NULL, `connectedTimestamp` INTEGER NOT NULL)"
        )
    }
}

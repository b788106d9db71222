/*
 * Room row for one stored notification: nullable text from the posting app, two Long millisecond
 * times defaulting to 0, and an optional JSON string with fuller details.
 */
package com.app.adTranquilityPro.notificationblocker.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Leaving id at 0 lets Room assign a new key on insert.
 */
@Entity(tableName = "notifications")
data class NotificationEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    @ColumnInfo(name = "packageName") val packageName: String?,
    @ColumnInfo(name = "title") val title: String?,
    @ColumnInfo(name = "message") val message: String?,
    @ColumnInfo(name = "postedTimeMillis")
    val postedTimeMillis: Long = 0,
    @ColumnInfo(name = "systemTimeMillis")
    val systemTimeMillis: Long = 0,
    @ColumnInfo(name = "full_info_json")
    val fullInfoJson: String? = null,
)

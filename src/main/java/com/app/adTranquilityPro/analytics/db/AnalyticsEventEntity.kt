/*
 * Room row for one analytics event: a string id as key, the time the DAO sorts by, a name, and an
 * optional Bundle kept in column payload.
 */
package com.app.adTranquilityPro.analytics.db

import android.os.Bundle
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = AnalyticsEventEntity.TABLE_NAME)
data class AnalyticsEventEntity(

    @PrimaryKey
    var id: String = "",

    val eventTime: Long,

    val eventName: String,


    @ColumnInfo(name = "payload")
    val eventPayload: Bundle? = null,
) {

    companion object {
        const val TABLE_NAME = "analytics_event"
    }
}

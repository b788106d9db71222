/*
 * Declares the Room database that holds VPN stats and logs, blocked notifications, filter words
 * and analytics events, and gives out one DAO per table. Room generates the implementation of this
 * abstract class and of each DAO accessor.
 */
package com.app.adTranquilityPro.app.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.app.adTranquilityPro.analytics.db.AnalyticEventPayloadTypeConverter
import com.app.adTranquilityPro.analytics.db.AnalyticsEventDao
import com.app.adTranquilityPro.analytics.db.AnalyticsEventEntity
import com.app.adTranquilityPro.notificationblocker.db.NotificationEntity
import com.app.adTranquilityPro.notificationblocker.db.NotificationsDao
import com.app.adTranquilityPro.settingsmain.db.FilterWordDao
import com.app.adTranquilityPro.settingsmain.db.FilterWordEntity
import com.app.adTranquilityPro.vpn.db.VpnLogDao
import com.app.adTranquilityPro.vpn.db.VpnLogEntity
import com.app.adTranquilityPro.vpn.db.VpnStatsDao
import com.app.adTranquilityPro.vpn.db.VpnStatsEntity

/**
 * The version number must be raised whenever a listed entity's schema changes, or Room rejects the
 * mismatch when the database is opened; exportSchema = false means no schema files are written.
 */
@Database(
    entities = [
        VpnStatsEntity::class,
        NotificationEntity::class,
        VpnLogEntity::class,
        FilterWordEntity::class,
        AnalyticsEventEntity::class
    ],
    version = 6,
    exportSchema = false
)
/**
 * Registers the converter with Room so analytics event payloads can be stored in a column type
 * that SQLite supports.
 */
@TypeConverters(AnalyticEventPayloadTypeConverter::class)
abstract class AppDatabase : RoomDatabase() {

    abstract fun vpnStatsDao(): VpnStatsDao
    abstract fun notificationsDao(): NotificationsDao
    abstract fun vpnLogDao(): VpnLogDao
    abstract fun filterWordDao(): FilterWordDao
    abstract fun analyticsEventDao(): AnalyticsEventDao
}

package com.app.adTranquilityPro.app.db

import androidx.room.RoomDatabase
import com.app.adTranquilityPro.analytics.db.AnalyticsEventDao
import com.app.adTranquilityPro.notificationblocker.db.NotificationsDao
import com.app.adTranquilityPro.settingsmain.db.FilterWordDao
import com.app.adTranquilityPro.vpn.db.VpnLogDao
import com.app.adTranquilityPro.vpn.db.VpnStatsDao

abstract class AppDatabase : RoomDatabase() {

    abstract fun vpnStatsDao(): VpnStatsDao
    abstract fun notificationsDao(): NotificationsDao
    abstract fun vpnLogDao(): VpnLogDao
    abstract fun filterWordDao(): FilterWordDao
    abstract fun analyticsEventDao(): AnalyticsEventDao
}

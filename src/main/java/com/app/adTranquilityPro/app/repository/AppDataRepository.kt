/*
 * Exposes app state as read/write properties that delegate directly to one of two preference
 * stores. AppSharedPreferences holds most values, while AppFileSharedPreferences holds the
 * notification-related ones. The class keeps no state of its own. Every read goes to the store,
 * and every write goes to it immediately, so defaults and persistence behaviour come from those
 * stores.
 */
package com.app.adTranquilityPro.app.repository

import com.app.adTranquilityPro.app.db.AppFileSharedPreferences
import com.app.adTranquilityPro.app.db.AppSharedPreferences

class AppDataRepository(
    private val appSharedPreferences: AppSharedPreferences,
    private val appFileSharedPreferences: AppFileSharedPreferences
) {

    var notificationServiceState: Int
        get() = appFileSharedPreferences.notificationServiceState
        set(value) {
            appFileSharedPreferences.notificationServiceState = value
        }
    /**
     * Passed through unchanged; the repository does no range check or unit conversion on the
     * minute value.
     */
    var subscriptionIntervalInMinutes: Long
        get() = appSharedPreferences.subscriptionIntervalInMinutes
        set(value) {
            appSharedPreferences.subscriptionIntervalInMinutes = value
        }
    var wasUpgraded: Boolean
        get() = appSharedPreferences.wasUpgraded
        set(value) {
            appSharedPreferences.wasUpgraded = value
        }
    var installationId: String
        get() = appSharedPreferences.installationId
        set(value) {
            appSharedPreferences.installationId = value
        }
    var serverId: String
        get() = appSharedPreferences.serverId
        set(value) {
            appSharedPreferences.serverId = value
        }

    var lastCrashTimeInMilliseconds: Long
        get() = appSharedPreferences.lastCrashTimeInMilliseconds
        set(value) {
            appSharedPreferences.lastCrashTimeInMilliseconds = value
        }

    /**
     * Kept in the file store together with notificationServiceState and
     * isNotificationFilterEnabled, unlike the surrounding properties.
     */
    var shouldBlockNotifications: Boolean
        get() = appFileSharedPreferences.shouldBlockNotifications
        set(value) {
            appFileSharedPreferences.shouldBlockNotifications = value
        }

    var rateAppDialogTimestamp: Long
        get() = appSharedPreferences.rateAppDialogTimestamp
        set(value) {
            appSharedPreferences.rateAppDialogTimestamp = value
        }

    /**
     * Util part
     */
    //vpn service state, should restart with vpn
    var isVpnRunning: Boolean
        get() = appSharedPreferences.isVpnRunning
        set(value) {
            // ServiceRestartReceiver starts the VPN service again only while this is true, so it
            // should reflect whether the service is meant to be running.
            appSharedPreferences.isVpnRunning = value
        }

    //block status button
    var isBlockStatusButtonEnabled: Boolean
        get() = appSharedPreferences.isBlockStatusButtonEnabled
        set(value) {
            appSharedPreferences.isBlockStatusButtonEnabled = value
        }

    /**
     * A millisecond timestamp stored as given; comparing it against the current time is left to
     * callers.
     */
    var lastTimeSubscriptionWasConfirmedMillis: Long
        get() = appSharedPreferences.lastTimeSubscriptionWasConfirmedMillis
        set(value) {
            appSharedPreferences.lastTimeSubscriptionWasConfirmedMillis = value
        }

    var userEmail: String
        get() = appSharedPreferences.userEmail
        set(email) {
            // Written as given, with no format check or trimming here.
            appSharedPreferences.userEmail = email
        }

    var foregroundServiceWorks: Boolean
        get() = appSharedPreferences.foregroundServiceWorks
        set(value) {
            appSharedPreferences.foregroundServiceWorks = value
        }
    /**
     * Read-only through this repository, which offers no setter for the filter flag.
     */
    val isNotificationFilterEnabled: Boolean get() = appFileSharedPreferences.isNotificationFilterEnabled
}

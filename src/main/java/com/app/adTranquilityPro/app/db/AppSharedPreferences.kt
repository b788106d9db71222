/*
 * Exposes one private SharedPreferences file as typed properties, where each getter reads a fixed
 * key with its own default and each setter writes that key through the commit extension. Most keys
 * are internal constants in the companion, so other code in the module can use the same names.
 * Upgrade detection compares a stored version code with the installed package's version code.
 */
package com.app.adTranquilityPro.app.db

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import com.app.adTranquilityPro.app.extensions.commit
import timber.log.Timber

class AppSharedPreferences(
    private val context: Context
) {

    /**
     * Falls back to 12 * 60 = 720 minutes when nothing is stored.
     */
    var subscriptionIntervalInMinutes: Long
        get() = preferences.getLong(PREF_DEBUG_SUBSCRIPTION_INTERVAL_MINUTES, 12 * 60L)
        set(m) { preferences.commit { putLong(PREF_DEBUG_SUBSCRIPTION_INTERVAL_MINUTES, m) } }

    var isVpnRunning: Boolean
        get() = preferences.getBoolean(PREF_KEY_IS_VPN_ENABLED, false)
        set(value) = preferences.commit { putBoolean(PREF_KEY_IS_VPN_ENABLED, value) }

    /**
     * Stores value that indicates if user enabled/disabled ad blocking
     */
    var isBlockStatusButtonEnabled: Boolean
        get() = preferences.getBoolean(KEY_BLOCK_BUTTON_ENABLED, false)
        set(value) = preferences.commit { putBoolean(KEY_BLOCK_BUTTON_ENABLED, value) }

    /**
     * Registered time(in millis)
     */
    var lastTimeSubscriptionWasConfirmedMillis: Long
        get() {
            // Returns 0 when no confirmation time was ever stored.
            return preferences.getLong(PREF_REGISTERED_TIME, 0)
        }
        set(time) = preferences.commit { putLong(PREF_REGISTERED_TIME, time) }

    var userEmail: String
        get() = preferences.getString(USER_EMAIL, "") ?: ""
        set(value) = preferences.commit { putString(USER_EMAIL, value) }

    var serverId: String
        get() = preferences.getString(SERVER_ID, "") ?: ""
        set(value) = preferences.commit { putString(SERVER_ID, value) }

    var foregroundServiceWorks: Boolean
        get() = preferences.getBoolean(FOREGROUND_SERVICE_WORKS, false)
        set(works) = preferences.commit { putBoolean(FOREGROUND_SERVICE_WORKS, works) }

    /**
     * Indicates that app was upgraded.
     */
    var wasUpgraded: Boolean
        get(): Boolean {
            // A stored value of -1 means no version was ever recorded, so a fresh install reads as
            // not upgraded. For example, stored 5 with installed 6 gives true, and stored 6 with
            // installed 6 gives false.
            val storedVersionCode = preferences.getInt(PREF_WAS_UPGRADED, -1)
            return storedVersionCode != -1 && storedVersionCode != versionCode
        }
        set(value) {
            // Assigning true is ignored. Assigning false records the current version code, so
            // later reads stay false until the installed version changes.
            if (!value) {
                preferences.commit { putInt(PREF_WAS_UPGRADED, versionCode) }
            }
        }

    private val versionCode: Int
        get() {
            // Stays 0 if the package lookup throws NameNotFoundException, and that 0 is then
            // compared or stored like any other code.
            var code = 0
            try {
                val info = context.packageManager.getPackageInfo(context.packageName, 0)
                code = info.versionCode
            } catch (e: PackageManager.NameNotFoundException) {
                Timber.e(e)
            }
            return code
        }

    companion object {

        private const val PREF_FILE_NAME = "com_app_adtranquilitypro_preferences"
        private const val PREF_WAS_UPGRADED = "was_upgraded"
        internal const val SERVER_ID = "server_id"
        internal const val PREF_KEY_IS_VPN_ENABLED = "pref_is_vpn_enabled"
        internal const val PREF_REGISTERED_TIME = "pref_registered_time"
        internal const val KEY_BLOCK_BUTTON_ENABLED = "key_block_button_enabled"
        internal const val USER_EMAIL = "user_email"
        internal const val FOREGROUND_SERVICE_WORKS = "foreground_service_works"
        internal const val PREF_DEBUG_SUBSCRIPTION_INTERVAL_MINUTES =
            "PREF_DEBUG_SUBSCRIPTION_INTERVAL_MINUTES"
        internal const val PREF_LAST_CRASH_TIME = "pref_last_crash_time"
        internal const val PREF_INST_ID = "pref_installation_id"
        internal const val KEY_USER_RATED_APP = "key_user_rated_app"
        internal const val KEY_RATE_APP_DIALOG_TIMESTAMP = "key_rate_app_dialog_timestamp"
    }

    var installationId: String
        get() = preferences.getString(PREF_INST_ID, "") ?: ""
        set(installationId) = preferences.commit { putString(PREF_INST_ID, installationId) }

    /**
     * The default of -1 marks that no crash time has been recorded.
     */
    var lastCrashTimeInMilliseconds: Long
        get() = preferences.getLong(PREF_LAST_CRASH_TIME, -1)
        set(crashTime) = preferences.commit { putLong(PREF_LAST_CRASH_TIME, crashTime) }

    var isUserRatedApp: Boolean
        get() = preferences.getBoolean(KEY_USER_RATED_APP, false)
        set(value) = preferences.commit { putBoolean(KEY_USER_RATED_APP, value) }

    /**
     * The default of -1 marks that no dialog timestamp has been recorded.
     */
    var rateAppDialogTimestamp: Long
        get() = preferences.getLong(KEY_RATE_APP_DIALOG_TIMESTAMP, -1)
        set(value) = preferences.commit { putLong(KEY_RATE_APP_DIALOG_TIMESTAMP, value) }

    /**
     * Declared after the accessors, but they read it only when called, which happens after
     * construction.
     */
    private val preferences: SharedPreferences =
        context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE)
}

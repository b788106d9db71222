/*
 * Stores app settings as typed key–value pairs in a file in the app's internal cache directory,
 * reading and writing them through FilePreferences with a default on each read. The file location
 * comes from a lambda, and preferencesFile moves an older copy from the external cache into the
 * internal one when the internal file is missing. Each property maps to one key from the companion
 * object, and wasUpgraded also compares a stored number with the installed version code.
 */
package com.app.adTranquilityPro.app.db

import android.content.Context
import android.content.pm.PackageManager
import com.google.gson.Gson
import java.io.File
import timber.log.Timber

class AppFileSharedPreferences(gson: Gson, private val context: Context) {

    /**
     * The lambda gives FilePreferences the file location rather than an open file, and the
     * migration step stays inside preferencesFile.
     */
    private val preferences = FilePreferences(gson, context) {
        preferencesFile()
    }

    /**
     * The old file is copied before it is deleted, so its data survives if the copy fails. Any
     * failure is only logged, and the internal path is still returned even though that file does
     * not exist yet.
     */
    private fun preferencesFile(): File {
        val file = File(context.cacheDir, PREF_FILE_NAME)
        if (!file.exists()) {
            // externalCacheDir is null when shared storage is unavailable, and then no migration
            // is tried.
            val previous = context.externalCacheDir?.let { File(it, PREF_FILE_NAME) }
            if (previous != null && previous.exists()) {
                try {
                    previous.copyTo(file)
                    previous.delete()
                } catch (e: Exception) {
                    Timber.e(e)
                }
            }
        }
        return file
    }

    var shouldBlockNotifications: Boolean
        get() = preferences[PREF_KEY_ENABLE, false]
        set(enabled) {
            preferences[PREF_KEY_ENABLE] = enabled
        }

    var isNotificationFilterEnabled: Boolean
        get() = preferences[KEY_WORDS_FILTER_ENABLED, false]
        set(enabled) {
            preferences[KEY_WORDS_FILTER_ENABLED] = enabled
        }

    /**
     * Returns 60 * 12 = 720 minutes, that is 12 hours, when no value is stored.
     */
    @Deprecated("Use AppSharedPreferences")
    var subscriptionIntervalInMinutes: Long
        get() = preferences[PREF_DEBUG_SUBSCRIPTION_INTERVAL_MINUTES, 60 * 12L]
        set(enabled) {
            preferences[PREF_DEBUG_SUBSCRIPTION_INTERVAL_MINUTES] = enabled
        }

    @Deprecated("Use AppSharedPreferences")
    var isVpnRunning: Boolean
        get() = preferences[PREF_KEY_IS_VPN_ENABLED, false]
        set(enabled) {
            preferences[PREF_KEY_IS_VPN_ENABLED] = enabled
        }


    @Deprecated("Use AppSharedPreferences")
    var isBlockStatusButtonEnabled: Boolean
        get() = preferences[KEY_BLOCK_BUTTON_ENABLED, false]
        set(enabled) {
            preferences[KEY_BLOCK_BUTTON_ENABLED] = enabled
        }

    @Deprecated("Use AppSharedPreferences")
    var lastTimeSubscriptionWasConfirmedMillis: Long
        get() = preferences[PREF_REGISTERED_TIME, 0L]
        set(enabled) {
            preferences[PREF_REGISTERED_TIME] = enabled
        }

    @Deprecated("Use AppSharedPreferences")
    var userEmail: String
        get() = preferences[USER_EMAIL, ""]
        set(email) {
            preferences[USER_EMAIL] = email
        }

    @Deprecated("Use AppSharedPreferences")
    var serverId: String
        get() = preferences[SERVER_ID, ""]
        set(serverId) {
            preferences[SERVER_ID] = serverId
        }

    @Deprecated("Use AppSharedPreferences")
    var foregroundServiceWorks: Boolean
        get() = preferences[FOREGROUND_SERVICE_WORKS, false]
        set(works) {
            preferences[FOREGROUND_SERVICE_WORKS] = works
        }

    // True until the current version code has been stored by setting this to false
    @Deprecated("Use AppSharedPreferences")
    var wasUpgraded: Boolean
        get() = preferences[PREF_WAS_UPGRADED, -1] != versionCode
        set(wasUpgraded) {
            // Only false has an effect, and it stores the current version code. For example, with
            // 41 stored and 42 installed the property reads true, and after this write it reads
            // false until the next upgrade. Setting true is ignored, and the -1 default makes a
            // fresh install read true.
            if (!wasUpgraded) {
                preferences[PREF_WAS_UPGRADED] = versionCode
            }
        }

    @Deprecated("Use AppSharedPreferences")
    var installationId: String
        get() = preferences[PREF_INST_ID, ""]
        set(installationId) {
            preferences[PREF_INST_ID] = installationId
        }

    /**
     * Returns -1 when no crash time has been stored.
     */
    @Deprecated("Use AppSharedPreferences")
    var lastCrashTimeInMilliseconds: Long
        get() = preferences[PREF_LAST_CRASH_TIME, -1L]
        set(value) {
            preferences[PREF_LAST_CRASH_TIME] = value
        }

    /**
     * Defaults to NOTIFICATION_SERVICE_UNDEFINED (-1), and the companion also defines
     * NOTIFICATION_SERVICE_WORKING (0).
     */
    var notificationServiceState: Int
        get() = preferences[PREF_KEY_NOTIFICATION_SERVICE_STATE, NOTIFICATION_SERVICE_UNDEFINED]
        set(value) {
            preferences[PREF_KEY_NOTIFICATION_SERVICE_STATE] = value
        }

    /**
     * The version code is read from the package manager on each access. If the app's own package
     * can't be found, the error is logged and 0 is returned, which still differs from the -1
     * default used by wasUpgraded.
     */
    private val versionCode: Int
        get() {
            try {
                return context.packageManager.getPackageInfo(
                    context.packageName,
                    0
                ).versionCode
            } catch (e: PackageManager.NameNotFoundException) {
                Timber.e(e)
            }
            return 0
        }

    companion object {
        /**
         * These strings must stay unchanged, because values already written to the file are looked
         * up by these exact keys.
         */
        private const val PREF_KEY_ENABLE = "pref_block_notification"
        private const val KEY_WORDS_FILTER_ENABLED = "key_words_filter_enabled"
        /**
         * The same name is used for the internal cache file and the older external cache copy,
         * which is how the migration finds the old file.
         */
        private const val PREF_FILE_NAME = "com_app_adtranquilitypro_preferences"
        private const val PREF_DEBUG_SUBSCRIPTION_INTERVAL_MINUTES = "PREF_DEBUG_SUBSCRIPTION_INTERVAL_MINUTES"
        private const val PREF_KEY_IS_VPN_ENABLED = "pref_is_vpn_enabled"
        private const val PREF_REGISTERED_TIME = "pref_registered_time"
        private const val USER_EMAIL = "user_email"
        private const val SERVER_ID = "server_id"
        private const val FOREGROUND_SERVICE_WORKS = "foreground_service_works"
        private const val PREF_WAS_UPGRADED = "was_upgraded"
        private const val PREF_INST_ID = "pref_installation_id"
        private const val PREF_LAST_CRASH_TIME = "pref_last_crash_time"
        private const val PREF_KEY_NOTIFICATION_SERVICE_STATE = "pref_key_notification_service_state"
        private const val KEY_BLOCK_BUTTON_ENABLED = "key_block_button_enabled"

        const val NOTIFICATION_SERVICE_UNDEFINED = -1
        const val NOTIFICATION_SERVICE_WORKING = 0
    }
}

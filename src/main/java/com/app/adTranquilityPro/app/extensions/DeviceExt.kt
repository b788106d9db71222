/*
 * Builds an Intent that opens a settings screen for keeping the app alive in the background,
 * chosen by Android version and device maker. canHandleAutoStart gates
 * createAutoStartSettingsIntent, which returns null when the intent it builds resolves to no
 * activity. One maker branch returns a fixed component intent with no resolution check.
 */
package com.app.adTranquilityPro.app.extensions

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.text.TextUtils

    const val XIAOMI_VERSION_NAME = "ro.miui.ui.version.name"
    const val XIAOMI_AUTOSTART_PACKAGE = "com.miui.securitycenter"
    const val XIAOMI_AUTOSTART_ACTIVITY = "com.miui.permcenter.autostart.AutoStartManagementActivity"

    fun canHandleAutoStart(): Boolean {
        val manufacturer = Build.MANUFACTURER

        // This is true on API 23 and above for any maker. On those devices the maker checks only
        // decide which component is set.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                || isXiaomiDevice()
                || manufacturer.contains("oppo", true)
                || manufacturer.contains("Honor", true))
    }

    fun Context.createAutoStartSettingsIntent(): Intent? {
        if (!canHandleAutoStart()) return null

        val intent = Intent()
        val manufacturer = Build.MANUFACTURER

        // On API 23 and above the battery-optimization settings action goes on first, and any
        // maker component set below is added to the same intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intent.action = Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        if (isXiaomiDevice()) {
            return createXiaomiAutostartIntent()
        } else if (manufacturer.contains("oppo", true)) {
            intent.component = ComponentName("com.coloros.safecenter",
                "com.coloros.safecenter.permission.startup.StartupAppListActivity")
        } else if (manufacturer.contains("Honor", true)) {
            intent.component = ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity")
        }

        // Returns the intent only if at least one activity matches it with MATCH_DEFAULT_ONLY;
        // otherwise returns null.
        return if (packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isNotEmpty()) {
            intent
        } else null
    }

    fun isXiaomiDevice() = !TextUtils.isEmpty(getSystemProperty(XIAOMI_VERSION_NAME))

    fun createXiaomiAutostartIntent() = Intent().apply {
        component = ComponentName(XIAOMI_AUTOSTART_PACKAGE, XIAOMI_AUTOSTART_ACTIVITY)
    }

/*
 * Keeps two on/off switches, for the VPN and the notification blocker, in a private
 * SharedPreferences file; each property reads or writes its key on every access, with nothing
 * cached here.
 */
package com.app.adTranquilityPro.settingsmain.db

import android.content.Context
import androidx.core.content.edit

class SettingsPreferences(context: Context) {

    companion object {
        private const val PREFERENCES_NAME = "settings_preferences"

        private const val KEY_VPN_ENABLED = "key_vpn_enabled"

        private const val KEY_PUSH_BLOCKER_ENABLED = "key_push_blocker_enabled"
    }

    private val preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    /**
     * Stored under the push-blocker key; like the VPN flag, it reads false until first set.
     */
    var isNotificationBlockerEnabled: Boolean
        get() = preferences.getBoolean(KEY_PUSH_BLOCKER_ENABLED, false)
        set(value) {
            // edit applies the change, so later reads see it at once while the disk write happens
            // in the background.
            preferences.edit {
                putBoolean(KEY_PUSH_BLOCKER_ENABLED, value)
            }
        }
    var isVpnEnabled: Boolean
        get() = preferences.getBoolean(KEY_VPN_ENABLED, false)
        set(value) {
            preferences.edit {
                putBoolean(KEY_VPN_ENABLED, value)
            }
        }

}

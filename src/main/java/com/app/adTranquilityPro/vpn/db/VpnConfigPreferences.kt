/*
 * Persists timestamped VPN configurations as a single JSON string in private SharedPreferences,
 * and the configList property reads and rewrites the whole list through Gson each time.
 */
package com.app.adTranquilityPro.vpn.db

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class VpnConfigPreferences(context: Context, private val gson: Gson) {
    private val preferences: SharedPreferences =
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
    /**
     * The parameterized list type lets Gson rebuild ConfigData elements instead of generic maps.
     */
    private val vpnConfigType: Type =
        TypeToken.getParameterized(List::class.java, ConfigData::class.java).type

    var configList: List<ConfigData>
        get() {

            val value = preferences.getString(KEY_CONFIG, "") ?: ""
            // A missing or empty entry gives an empty list without parsing.
            if (value.isEmpty())
                return listOf()
            return gson.fromJson(value, vpnConfigType)
        }
        set(value) {
            // commit = true writes synchronously, so the list is stored before the setter returns.
            preferences.edit(commit = true) {
                putString(KEY_CONFIG, gson.toJson(value))
            }
        }

    companion object {
        private const val PREFERENCES_NAME = "vpn_config_preferences"

        private const val KEY_CONFIG = "key_config"
    }
}

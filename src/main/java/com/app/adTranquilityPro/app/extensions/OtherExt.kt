/*
 * Standalone helpers that read a system property by reflection, commit SharedPreferences edits in
 * one call, compare Bundles deeply and detect a VPN by network interface name.
 */
package com.app.adTranquilityPro.app.extensions

import android.content.SharedPreferences
import android.os.Bundle

import java.net.NetworkInterface
import java.util.Collections
import java.util.Objects

import timber.log.Timber

    fun getSystemProperty(key: String): String? {
        return try {
            val systemProperties = Class.forName("android.os.SystemProperties")
            val method = systemProperties.getMethod("get", String::class.java)
            // Any reflection failure, or a result that is not a String, returns null.
            method.invoke(null, key) as? String
        } catch (e: Exception) {
            null
        }
    }

    fun SharedPreferences.commit(action: SharedPreferences.Editor.() -> Unit) {
        val editor = edit()
        editor.action()
        // commit writes synchronously on the calling thread.
        editor.commit()
    }

    /**
     * Compare Android Bundle objects
     */
    fun Bundle?.compareTo(another: Bundle?): Boolean {
        // Returns false whenever either side is null, even when both are.
        if (this == null || another == null) return false

        if (size() != another.size()) return false

        // Because the sizes are equal, containsAll proves that the key sets match.
        if (!keySet().containsAll(another.keySet())) return false

        for (key in keySet()) {
            val thisValue = get(key)
            val anotherValue = another.get(key)
            // Nested Bundles are compared recursively. Other values use deepEquals, so arrays are
            // compared element by element.
            if (thisValue is Bundle && anotherValue is Bundle) {
                if (!thisValue.compareTo(anotherValue)) return false
            } else if (!Objects.deepEquals(thisValue, anotherValue)) {
                return false
            }
        }

        return true
    }

    fun isVpnConnected(): Boolean {
        val networkList = mutableListOf<String>()
        try {
            networkList.addAll(Collections.list(NetworkInterface.getNetworkInterfaces())
                .filter { it.isUp }
                .map { it.name })
        } catch (e: Exception) {
            Timber.d("isVpnUsing Network List didn't received")
        }

        // Only interfaces that are up count, and a name containing tun, ppp or pptp, such as tun0,
        // counts as a VPN. If listing the interfaces fails, the list stays empty and the result is
        // false.
        return networkList.any {
            it.contains("tun") || it.contains("ppp") || it.contains("pptp")
        }
    }

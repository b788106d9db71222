package com.app.adTranquilityPro.vpn.domain

import com.app.adTranquilityPro.vpn.db.VpnConfigPreferences
import com.app.adTranquilityPro.vpn.domain.model.VpnConfigInfo

class CurrentVpnConfigHolder(private val vpnConfigPreferences: VpnConfigPreferences) {

    /**
     * Only grows; reads wrap it by modulo, cycling through configs round-robin.
     */
    private var currentVpnConfigIndex: Int = 0

    val hasConfigs: Boolean
        get() = vpnConfigPreferences.configList.isNotEmpty()

    val currentConfig
        get() = config

    fun increment() {
        currentVpnConfigIndex++
    }

    private val config: VpnConfigInfo
        get() {
            val cachedConfigs = vpnConfigPreferences.configList
            // With 3 configs, index 4 selects config 1; an empty list throws on modulo by zero, so
            // check hasConfigs first.
            return cachedConfigs[currentVpnConfigIndex % cachedConfigs.size].configInfo
        }
}

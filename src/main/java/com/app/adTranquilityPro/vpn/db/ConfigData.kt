/*
 * Pairs a VPN configuration with a timestamp; this is the element type stored by
 * VpnConfigPreferences.
 */
package com.app.adTranquilityPro.vpn.db

import com.app.adTranquilityPro.vpn.domain.model.VpnConfigInfo

data class ConfigData(
    val timeStamp: Long,
    val configInfo: VpnConfigInfo
)

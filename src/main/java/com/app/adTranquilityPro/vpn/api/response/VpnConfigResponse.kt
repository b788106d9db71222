/*
 * One server's VPN entry: its id, type, country code and configuration text.
 */
package com.app.adTranquilityPro.vpn.api.response

data class VpnConfigResponse(
    val serverId: String,
    val type: String,
    val configString: String,
    val countryCode: String
)

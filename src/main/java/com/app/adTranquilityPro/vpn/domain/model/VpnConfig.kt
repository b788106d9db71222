/*
 * Describes one VPN configuration: its ids, type, raw configuration text and country code.
 */
package com.app.adTranquilityPro.vpn.domain.model

data class VpnConfig(
    val id: String,
    val serverId: String,
    val type: String,
    val configString: String,
    val countryCode: String
)

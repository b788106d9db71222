/*
 * Pairs raw configuration text with its country code and server id.
 */
package com.app.adTranquilityPro.vpn.domain.model

data class VpnConfigInfo(
    val config: String,
    val countryCode: String,
    val serverId: String
)

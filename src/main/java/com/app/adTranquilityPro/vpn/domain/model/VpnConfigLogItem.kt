/*
 * Holds a key and its values, both kept as plain strings.
 */
package com.app.adTranquilityPro.vpn.domain.model

data class VpnConfigLogItem(val key: String, val values: String)

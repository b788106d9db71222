/*
 * Holds one log entry: its message, its creation time as text, and a numeric id.
 */
package com.app.adTranquilityPro.vpn.domain.model

data class VpnLogItem(val message: String, val creationTime: String, val id: Long)

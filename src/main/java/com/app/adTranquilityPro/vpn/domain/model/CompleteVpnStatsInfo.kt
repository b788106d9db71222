/*
 * Holds total inbound and outbound byte counts plus the connection's start timestamp.
 */
package com.app.adTranquilityPro.vpn.domain.model

data class CompleteVpnStatsInfo(
    val allInBytes: Long,
    val allOutBytes: Long,
    val connectTimestamp: Long
)

/*
 * Snapshot of the VPN and notification blocker settings, emitted together.
 */
package com.app.adTranquilityPro.settingsmain.domain.data

data class FeaturesState(
    val isVpnSettingEnabled: Boolean,
    val isPushBlockerSettingEnabled: Boolean
)

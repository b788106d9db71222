/*
 * Maps VPN log rows into display items with an HH:mm:ss time string, builds new log rows from a
 * time and message, and turns a pair of status snapshots into a readable change message.
 */
package com.app.adTranquilityPro.vpn.domain

import com.app.adTranquilityPro.app.extensions.toReadableFormat
import com.app.adTranquilityPro.vpn.db.VpnLogEntity
import com.app.adTranquilityPro.vpn.domain.model.VpnLogItem
import com.app.adTranquilityPro.vpn.domain.model.VpnStatusInfo

class VpnLogConverter {

    fun fromDatabase(vpnLogEntity: VpnLogEntity): VpnLogItem {
        return VpnLogItem(
            vpnLogEntity.message,
            vpnLogEntity.systemTimeMillis.toReadableFormat("HH:mm:ss"),
            vpnLogEntity.id
        )
    }

    fun fromDatabase(vpnLogEntities: List<VpnLogEntity>): List<VpnLogItem> {
        return vpnLogEntities.map {
            fromDatabase(it)
        }
    }

    fun toUi(
        previousStatus: VpnStatusInfo,
        currentStatus: VpnStatusInfo
    ): String {
        // Example: empty to empty is read as the first emission of listening, empty to a value
        // prints "none" as the old state, and any other pair prints both statuses.
        return if (previousStatus.isEmpty && currentStatus.isEmpty) {
            "VPN status listening started"
        } else if (previousStatus.isEmpty) {
            "VPN status changed from none to $currentStatus"
        } else {
            "VPN status changed from $previousStatus to $currentStatus"
        }
    }

    /**
     * Only the time and message are set here, so id and any other fields take the defaults of
     * VpnLogEntity.
     */
    fun toDatabase(messageTimeMillis: Long, message: String) = VpnLogEntity(
        systemTimeMillis = messageTimeMillis,
        message = message
    )
}

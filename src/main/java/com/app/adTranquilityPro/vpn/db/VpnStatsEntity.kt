/*
 * Room entity for one stats row with bytes in, bytes out and a connection timestamp.
 */
package com.app.adTranquilityPro.vpn.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = VpnStatsEntity.TABLE_NAME)
data class VpnStatsEntity(
    @PrimaryKey(autoGenerate = true) var id: Long = 0,
    val inBytes: Long,
    val outBytes: Long,
    val connectedTimestamp: Long
) {
    companion object {
        const val TABLE_NAME = "vpn_stats"
    }
}

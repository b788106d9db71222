/*
 * Room row for the vpn_log table: a message, its system time in milliseconds, and an id Room
 * generates.
 */
package com.app.adTranquilityPro.vpn.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = VpnLogEntity.TABLE_NAME)
data class VpnLogEntity(
    @PrimaryKey(autoGenerate = true) var id: Long = 0,
    val message: String,
    val systemTimeMillis: Long
) {
    companion object {
        const val TABLE_NAME = "vpn_log"
    }
}

/*
 * Room DAO for the stats table: it inserts one row, reads up to 200 rows in a single Single, and
 * deletes everything.
 */
package com.app.adTranquilityPro.vpn.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import io.reactivex.Completable
import io.reactivex.Single

@Dao
interface VpnStatsDao {
    @Insert
    fun createLogEntry(vpnStatsEntity: VpnStatsEntity): Completable

    @Query("SELECT * FROM ${VpnStatsEntity.TABLE_NAME} limit 200")
    fun getAllStats(): Single<List<VpnStatsEntity>>

    /**
     * Empties the whole table in one statement and still completes when no rows exist.
     */
    @Query("DELETE FROM ${VpnStatsEntity.TABLE_NAME}")
    fun clear(): Completable
}

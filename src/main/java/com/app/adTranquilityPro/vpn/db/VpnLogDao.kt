/*
 * Room DAO that inserts VPN log rows through a Completable and streams the newest rows through a
 * Flowable that emits again on each table change.
 */
package com.app.adTranquilityPro.vpn.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import io.reactivex.Completable
import io.reactivex.Flowable

@Dao
interface VpnLogDao {
    @Insert
    fun createLogEntry(vpnLogEntity: VpnLogEntity): Completable

    /**
     * Descending id puts newest rows first, and only 200 are emitted, while older rows stay
     * stored.
     */
    @Query("SELECT * FROM ${VpnLogEntity.TABLE_NAME} ORDER BY id DESC limit 200")
    fun listenToLogChanges(): Flowable<List<VpnLogEntity>>
}

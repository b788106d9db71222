/*
 * Stores and observes VPN log entries through VpnLogDao, converting between database records and
 * VpnLogItem with VpnLogConverter and adapting the DAO's reactive types to RxJava 3.
 */
package com.app.adTranquilityPro.vpn.repository

import com.app.adTranquilityPro.app.extensions.toV3Completable
import com.app.adTranquilityPro.app.extensions.toV3Flowable
import com.app.adTranquilityPro.vpn.db.VpnLogDao
import com.app.adTranquilityPro.vpn.domain.VpnLogConverter
import com.app.adTranquilityPro.vpn.domain.model.VpnLogItem

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable

class VpnLogRepository(
    private val vpnLogDao: VpnLogDao,
    private val vpnLogConverter: VpnLogConverter
) {

    /**
     * Each list the DAO emits is mapped to a new list of VpnLogItem, so subscribers get one
     * converted list per database emission.
     */
    fun listenToLogChanges(): Flowable<List<VpnLogItem>> {
        return vpnLogDao.listenToLogChanges()
            .toV3Flowable()
            .map { vpnLogConverter.fromDatabase(it) }
    }

    /**
     * The converter builds the record when this method is called, before anyone subscribes to the
     * returned Completable.
     */
    fun createLogEntry(messageTimeMillis: Long, message: String): Completable {
        return vpnLogDao.createLogEntry(vpnLogConverter.toDatabase(messageTimeMillis, message)).toV3Completable()
    }
}

/*
 * Tracks VPN traffic in two ways: in-memory totals for the current session with an hourly
 * baseline, and rows stored through the DAO. onNewStats writes a row in the background.
 * getAllStats sums every stored row and then clears the table, while getOnceStats returns the same
 * sum and leaves the rows in place. setLastHour copies the current totals as the baseline, so
 * getOneHourStats reports the traffic since that call.
 */
package com.app.adTranquilityPro.vpn.domain

import com.app.adTranquilityPro.app.extensions.toV3Completable
import com.app.adTranquilityPro.app.extensions.toV3Single
import com.app.adTranquilityPro.vpn.db.VpnStatsDao
import com.app.adTranquilityPro.vpn.db.VpnStatsEntity
import com.app.adTranquilityPro.vpn.domain.model.CompleteVpnStatsInfo
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import timber.log.Timber

class VpnStatsInteractor(private val dao: VpnStatsDao) {
    var inBytesNow: Long = 0
    var outBytesNow: Long = 0
    var inBytesLastHour: Long = 0
    var outBytesLastHour: Long = 0
    var connectedTimeNow: Long = 0

    fun onNewStats(inBytes: Long, outBytes: Long, connectedTime: Long) {
        // Samples without a positive connection time are dropped, so zero or negative timestamps
        // never reach the DAO.
        if (connectedTime <= 0) {
            return
        }
        addStats(
            VpnStatsEntity(
                inBytes = inBytes,
                outBytes = outBytes,
                connectedTimestamp = connectedTime
            )
        )
    }

    data class BytesNow(var inBytesNow: Long, var outBytesNow: Long, var connectedTimeNow: Long)

    fun setNowStats(inBytes: Long, outBytes: Long, connectedTime: Long) {
        inBytesNow = inBytes
        outBytesNow = outBytes
        connectedTimeNow = connectedTime
    }

    fun getNowStats(): BytesNow {
        return BytesNow(inBytesNow, outBytesNow, connectedTimeNow)
    }

    fun resetLastHour() {
        inBytesLastHour = 0
        outBytesLastHour = 0
    }

    fun setLastHour() {
        inBytesLastHour = inBytesNow
        outBytesLastHour = outBytesNow
    }

    fun getOneHourStats(): BytesNow {
        // Example: with 5000 bytes in now and a baseline of 3000, this returns 2000. After
        // resetLastHour it returns the full totals. Connected time is passed through unchanged
        // rather than differenced.
        return BytesNow(inBytesNow - inBytesLastHour, outBytesNow - outBytesLastHour, connectedTimeNow)
    }

    fun getAllStats(): Single<CompleteVpnStatsInfo> {
        // The table is cleared only after the read succeeds, through doOnSuccess, so a failed read
        // keeps the rows. The clear runs asynchronously and is not awaited.
        return dao.getAllStats().toV3Single().map {
            var inBytes: Long = 0
            var outBytes: Long = 0
            it.forEach { stat ->
                inBytes += stat.inBytes
                outBytes += stat.outBytes
            }
            // With no rows, the current wall-clock time is used. Otherwise the first row's
            // connected timestamp is used.
            var timestamp = System.currentTimeMillis()
            if (it.isNotEmpty()) {
                timestamp = it[0].connectedTimestamp
            }
            CompleteVpnStatsInfo(inBytes, outBytes, timestamp)
        }.doOnSuccess { clearStats() }
    }

    fun getOnceStats(): Single<CompleteVpnStatsInfo> {
        return dao.getAllStats().toV3Single().map {
            var inBytes: Long = 0
            var outBytes: Long = 0
            it.forEach { stat ->
                inBytes += stat.inBytes
                outBytes += stat.outBytes
            }
            var timestamp = System.currentTimeMillis()
            if (it.isNotEmpty()) {
                timestamp = it[0].connectedTimestamp
            }
            CompleteVpnStatsInfo(inBytes, outBytes, timestamp)
        }
    }

    private fun addStats(stat: VpnStatsEntity) {
        // The insert runs on the io scheduler and is not awaited. Failures are only logged, so
        // callers cannot tell whether it succeeded.
        dao.createLogEntry(stat)
            .toV3Completable()
            .subscribeOn(Schedulers.io()).subscribe({

            }, {
                Timber.e(it)
            })
    }

    private fun clearStats() {
        dao.clear().toV3Completable()
            .subscribeOn(Schedulers.io()).subscribe({}, { Timber.e(it) })
    }
}

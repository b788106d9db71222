/*
 * Records VPN status transitions as log entries and relays raw VPN log strings to listeners.
 * startVpnEventListening subscribes on the io scheduler to gateway status updates. Each update is
 * paired with the one before it, converted to a message and stored through the repository, whose
 * flow listenToLogChanges exposes.
 */
package com.app.adTranquilityPro.vpn.domain

import com.app.adTranquilityPro.vpn.domain.model.VpnLogItem
import com.app.adTranquilityPro.vpn.domain.model.VpnStatusInfo
import com.app.adTranquilityPro.vpn.gateway.VpnGateway
import com.app.adTranquilityPro.vpn.repository.VpnLogRepository
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import timber.log.Timber

class VpnLogInteractor(
    private val vpnLogRepository: VpnLogRepository,
    private val vpnGateway: VpnGateway,
    private val vpnLogConverter: VpnLogConverter,
) {

    /**
     * A PublishSubject keeps no history, so logs sent before a subscriber attaches are lost to it.
     */
    private val vpnLogsSubject: PublishSubject<String> = PublishSubject.create()

    fun onNewVpnLog(log: String) {
        vpnLogsSubject.onNext(log)
    }

    /**
     * BUFFER keeps every undelivered log, so memory grows while a consumer lags.
     */
    fun listenToExtendedVpnLogs(): Flowable<String> =
        vpnLogsSubject
            .hide()
            .toFlowable(BackpressureStrategy.BUFFER)

    fun listenToLogChanges(): Flowable<List<VpnLogItem>> {
        return vpnLogRepository.listenToLogChanges()
    }

    fun startVpnEventListening() {
        // The returned Disposable is discarded, so each call adds another listener that writes its
        // own copy of every entry.
        listenToVpnStatusChanges()
            .doOnError { Timber.e(it) }
            .onErrorResumeNext {
                // The chain restarts only once; a second error ends it and is just logged.
                listenToVpnStatusChanges()
            }
            .subscribeOn(Schedulers.io())
            .subscribeBy(
                onError = { Timber.e(it) }
            )
    }

    /**
     * scan emits its seed first, so a default-to-default entry is written before any status
     * arrives; then status A yields (default, A) and B yields (A, B).
     */
    private fun listenToVpnStatusChanges(): Completable =
        vpnGateway.listenToVpnStatus()
            // Keep the previous and the current status side by side
            .scan(
                Pair(
                    VpnStatusInfo(),
                    VpnStatusInfo(),
                ),
            ) { previousStatusPair, currentStatusInfo ->
                Pair(
                    first = previousStatusPair.second,
                    second = currentStatusInfo,
                )
            }
            .flatMapCompletable { (previousStatus, currentStatus) ->
                vpnLogRepository.createLogEntry(
                    messageTimeMillis = System.currentTimeMillis(),
                    message = vpnLogConverter.toUi(
                        previousStatus = previousStatus,
                        currentStatus = currentStatus,
                    ),
                )
            }
}

/*
 * Turns VPN status updates into reconnect requests that carry a VpnConfigInfo.
 * onConnectionStatusChanged feeds two paths. A retry status with no server reply emits on
 * connectionStatusSubject, and the subscription made in init debounces it by 500 ms. A state the
 * restart predicate accepts starts a 3 s timer, and any other state cancels that timer. Both paths
 * call increment on currentVpnConfigHolder and publish its currentConfig on reconnectVpnSubject,
 * which callers read through listenToReconnectEvent, but only while the holder reports configs.
 */
package com.app.adTranquilityPro.vpn.gateway

import com.app.adTranquilityPro.vpn.domain.CurrentVpnConfigHolder
import com.app.adTranquilityPro.vpn.domain.model.VpnConfigInfo
import com.app.adTranquilityPro.vpn.domain.model.VpnStatusInfo
import com.app.adTranquilityPro.vpn.repository.ShouldRestartVpnPredicate
import com.garleria.notificationmodule.ConnectionStatus
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.Subject
import timber.log.Timber
import java.util.concurrent.TimeUnit

class OpenVpnReconnectionGateway(
    private val restartPredicate: ShouldRestartVpnPredicate,
    private val currentVpnConfigHolder: CurrentVpnConfigHolder
) : VpnReconnectionGateway {

    /**
     * Starts out disposed, so the first dispose call has no effect.
     */
    private var restartVpnDisposable: Disposable = Disposable.disposed()
    private val reconnectVpnSubject = PublishSubject.create<VpnConfigInfo>().toSerialized()
    private var reconnectsCounter = 0
    private val connectionStatusSubject: Subject<Unit> = PublishSubject.create<Unit>().toSerialized()

    init {
        listenToConnectionStatus()
    }

    override fun listenToReconnectEvent(): Flowable<VpnConfigInfo> =
        reconnectVpnSubject.hide()
            .toFlowable(BackpressureStrategy.LATEST)


    override fun onConnectionStatusChanged(newStatus: VpnStatusInfo) {
        if (newStatus.state == STATE_RETRY && newStatus.level == LEVEL_NO_REPLY) {
            // With MAX_RECONNECTIONS at 0 and the counter starting at 0, the first branch always
            // runs, so every such status emits and the counter stays 0.
            reconnectsCounter = if (reconnectsCounter >= MAX_RECONNECTIONS) {
                connectionStatusSubject.onNext(Unit)
                reconnectsCounter
            } else {
                reconnectsCounter.inc()
            }
        }
        if (newStatus.level == ConnectionStatus.LEVEL_CONNECTED.name) {
            reconnectsCounter = 0
        }
        if (restartPredicate.shouldRestart(newStatus.state)) {
            restartVpnWithDelay()
        } else {
            // A rejected state cancels any restart still waiting on its timer.
            restartVpnDisposable.dispose()
        }
    }

    private fun listenToConnectionStatus() {
        connectionStatusSubject
            .hide()
            .subscribeOn(Schedulers.io())
            .debounce(500, TimeUnit.MILLISECONDS)
            .subscribe(
            {
                if(currentVpnConfigHolder.hasConfigs) {
                    currentVpnConfigHolder.increment()
                    reconnectVpnSubject.onNext(currentVpnConfigHolder.currentConfig)
                }
            },
                {
                    Timber.e(it)
                }
        )
    }

    private fun restartVpnWithDelay() {
        // Disposing first means repeated restart states restart the 3 s countdown instead of
        // queuing several reconnects.
        restartVpnDisposable.dispose()
        restartVpnDisposable = Observable.timer(3000, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    if(currentVpnConfigHolder.hasConfigs) {
                        currentVpnConfigHolder.increment()
                        reconnectVpnSubject.onNext(currentVpnConfigHolder.currentConfig)
                    }
                },
                {
                    Timber.e(it)
                }
            )
    }

    companion object {
        private const val STATE_RETRY = "CONNECTRETRY"
        private const val LEVEL_NO_REPLY = "LEVEL_CONNECTING_NO_SERVER_REPLY_YET"
        private const val MAX_RECONNECTIONS = 0
    }
}

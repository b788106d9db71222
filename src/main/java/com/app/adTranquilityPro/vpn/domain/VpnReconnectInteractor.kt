/*
 * Turns reconnect requests into a VPN restart and passes VPN status updates to the reconnection
 * gateway. Construction starts both subscriptions, which run on an io thread and deliver on the
 * main thread; any error is logged and reported to analytics.
 */
package com.app.adTranquilityPro.vpn.domain

import com.app.adTranquilityPro.analytics.domain.AnalyticsEventTrackerInteractor
import com.app.adTranquilityPro.vpn.domain.model.VpnStatusInfo
import com.app.adTranquilityPro.vpn.gateway.VpnReconnectionGateway
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import timber.log.Timber

class VpnReconnectInteractor(
    private val vpnInteractor: VpnInteractor,
    private val reconnectionGateway: VpnReconnectionGateway,
    private val analyticsInteractor: AnalyticsEventTrackerInteractor,
) {

    fun onConnectionStatusChanged(newStatus: VpnStatusInfo) {
        reconnectionGateway.onConnectionStatusChanged(newStatus)
    }

    /**
     * Runs at construction, so the VPN interactor and gateway must be usable as soon as this
     * object is created.
     */
    init {
        listenToReconnectionEvent()
        listenToVpnStatusChanges()
    }

    private fun listenToReconnectionEvent() {
        reconnectionGateway.listenToReconnectEvent()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // Disconnect runs before connect, so each reconnect event restarts the VPN.
                    vpnInteractor.disconnectVpn()
                    vpnInteractor.connectVpn()
                },
                ::onErrorCatch
            )
    }

    private fun listenToVpnStatusChanges() {
        // skip(1) drops the first emitted status, so the gateway only receives statuses emitted
        // after it.
        vpnInteractor.listenToLastVpnStatus()
            .skip(1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    onConnectionStatusChanged(it)
                },
                ::onErrorCatch
            )
    }

    private fun onErrorCatch(ex: Throwable) {
        // An error ends that subscription, so its stream stops delivering events.
        Timber.e(ex)
        analyticsInteractor.sendVpnConnectionErrorEvent(ex.stackTraceToString())
    }
}

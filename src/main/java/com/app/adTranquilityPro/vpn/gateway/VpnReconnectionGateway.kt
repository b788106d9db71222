/*
 * Contract that takes VPN status updates in and offers a stream of configs to reconnect with.
 */
package com.app.adTranquilityPro.vpn.gateway

import com.app.adTranquilityPro.vpn.domain.model.VpnConfigInfo
import com.app.adTranquilityPro.vpn.domain.model.VpnStatusInfo
import io.reactivex.rxjava3.core.Flowable

interface VpnReconnectionGateway {
    fun listenToReconnectEvent(): Flowable<VpnConfigInfo>
    fun onConnectionStatusChanged(newStatus: VpnStatusInfo)
}

/*
 * Contract for driving the VPN. The service binder is handed in, configs are parsed, started or
 * connected, and status arrives as a stream of VpnStatusInfo. Synchronous checks report whether a
 * profile or the VPN is active.
 */
package com.app.adTranquilityPro.vpn.gateway

import android.os.IBinder
import com.app.adTranquilityPro.vpn.domain.model.VpnConfigInfo
import com.app.adTranquilityPro.vpn.domain.model.VpnConfigLogItem
import com.app.adTranquilityPro.vpn.domain.model.VpnStatusInfo
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single

interface VpnGateway {
    fun onVpnServiceConnected(iBinder: IBinder)
    fun provideParsedVpnConfig(configInfo: VpnConfigInfo): Single<List<VpnConfigLogItem>>
    fun connectVpn(configInfo: VpnConfigInfo)
    fun listenToVpnStatus(): Flowable<VpnStatusInfo>
    fun disconnectVpn()
    fun unregisterVpnCallback()
    fun startVpn(configInfo: VpnConfigInfo)
    fun isProfileConnected(profileCode: String): Boolean
    fun isVpnActive(): Boolean
}

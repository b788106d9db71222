/*
 * Wraps the OpenVPN AIDL service taken from a binder and forwards the disconnect, callback
 * registration and profile start calls to it. Each call goes through provideServiceSafe, so calls
 * made before onVpnServiceConnected do nothing, and any exception is logged instead of thrown.
 */
package com.app.adTranquilityPro.vpn.gateway

import android.os.IBinder
import de.blinkt.openvpn.api.IOpenVPNAPIService
import de.blinkt.openvpn.api.IOpenVPNStatusCallback
import timber.log.Timber

class VpnServiceProxy {
    private var service: IOpenVPNAPIService? = null

    fun onVpnServiceConnected(iBinder: IBinder) {
        service = IOpenVPNAPIService.Stub.asInterface(iBinder)
    }

    fun disconnectVpn() {
        provideServiceSafe("Could not disconnect VPN") { it.disconnect() }
    }

    fun unregisterVpnCallback(callback: IOpenVPNStatusCallback) {
        provideServiceSafe("Could not unregister VPN callback") { it.unregisterStatusCallback(callback) }
    }

    fun registerVpnCallback(callback: IOpenVPNStatusCallback) {
        provideServiceSafe("Could not register VPN callback") { it.registerStatusCallback(callback) }
    }

    fun startProfile(uuidString: String) {
        provideServiceSafe("Could not startProfile") { it.startProfile(uuidString) }
    }

    private fun provideServiceSafe(errorLogMessage: String, action: (IOpenVPNAPIService) -> Unit) {
        try {
            // A null service skips the action silently, so callers get no signal that nothing
            // happened.
            service?.let {
                action(it)
            }
        } catch (e: Exception) {
            Timber.e(e, errorLogMessage)
        }
    }
}

// Stand-in for OpenVPN for Android's VpnProfile and LaunchVPN (de.blinkt.openvpn), which no reachable
// registry serves. Written from the app's callers. LaunchVPN starts the profile whose UUID it is given
// on the stand-in VPN host (ExternalOpenVPNService) and finishes; no tunnel is made.
package de.blinkt.openvpn

import android.app.Activity
import android.os.Bundle
import de.blinkt.openvpn.api.ExternalOpenVPNService
import de.blinkt.openvpn.core.Connection
import java.util.UUID

class VpnProfile(var mName: String) {
    val uuidString: String = UUID.randomUUID().toString()
    val name: String get() = mName
    var mConnections: Array<Connection> = emptyArray()
    var mConnectRetry = ""
    var mConnectRetryMax = ""
    var mConnectRetryMaxTime = ""
}

class LaunchVPN : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.getStringExtra("de.blinkt.openvpn.shortcutProfileUUID")?.let {
            runCatching { ExternalOpenVPNService.api(this).startProfile(it) }
        }
        finish()
    }
}

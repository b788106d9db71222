/*
 * Turns a network config response into domain config records, keeping each country code and server
 * id and rewriting newline characters in the config text to the platform line separator.
 */
package com.app.adTranquilityPro.vpn.domain

import com.app.adTranquilityPro.vpn.api.response.VpnConfigsResponse
import com.app.adTranquilityPro.vpn.domain.model.VpnConfigInfo
import java.util.regex.Pattern

class VpnConfigConverter {

    fun fromNetwork(response: VpnConfigsResponse): List<VpnConfigInfo> {
        // The response order is kept, so the first network entry stays the first record.
        return response.configs.map {
            VpnConfigInfo(
                fromNetworkToVpnConfigString(it.configString),
                it.countryCode,
                it.serverId
            )
        }
    }

    // Replaces "\n" with the platform line separator
    private fun fromNetworkToVpnConfigString(vpnConfigNetwork: String): String {
        return Pattern.compile("\n")
            .matcher(vpnConfigNetwork)
            .replaceAll(System.getProperty("line.separator"))
    }
}

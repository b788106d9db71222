/*
 * Supplies VPN configurations by fetching them from VpnApi and converting the network response
 * into VpnConfigInfo items.
 */
package com.app.adTranquilityPro.vpn.repository

import com.app.adTranquilityPro.vpn.api.VpnApi
import com.app.adTranquilityPro.vpn.domain.VpnConfigConverter
import com.app.adTranquilityPro.vpn.domain.model.VpnConfigInfo

import io.reactivex.rxjava3.core.Single

class RemoteVpnConfigRepository(
        private val vpnApi: VpnApi,
        private val vpnConfigConverter: VpnConfigConverter
) : VpnConfigRepository {

    override fun getVpnConfigs(): Single<List<VpnConfigInfo>> {
        // The conversion runs inside map, so an API error skips it and a converter exception
        // becomes the Single's error.
        return vpnApi.getVpnConfigs().map { vpnConfigConverter.fromNetwork(it) }
    }

}

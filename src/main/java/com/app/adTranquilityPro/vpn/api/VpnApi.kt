/*
 * Contract for loading VPN configurations as one RxJava Single result.
 */
package com.app.adTranquilityPro.vpn.api

import com.app.adTranquilityPro.vpn.api.response.VpnConfigsResponse
import io.reactivex.rxjava3.core.Single

interface VpnApi {
    fun getVpnConfigs(): Single<VpnConfigsResponse>
}

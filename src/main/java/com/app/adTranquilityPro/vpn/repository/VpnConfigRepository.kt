/*
 * Source of the VPN configuration list, delivered as one asynchronous result.
 */
package com.app.adTranquilityPro.vpn.repository

import com.app.adTranquilityPro.vpn.domain.model.VpnConfigInfo

import io.reactivex.rxjava3.core.Single

interface VpnConfigRepository {
    fun getVpnConfigs(): Single<List<VpnConfigInfo>>
}

/*
 * Reduces a VPN status update to its level string, so downstream RxJava operators see only that
 * text.
 */
package com.app.adTranquilityPro.app.ui.main

import com.app.adTranquilityPro.vpn.domain.model.VpnStatusInfo

import io.reactivex.rxjava3.functions.Function

internal object MainViewModelListenToConnectingToVpnVisibilityClosure : Function<VpnStatusInfo, String> {
    override fun apply(info: VpnStatusInfo): String = info.level
}

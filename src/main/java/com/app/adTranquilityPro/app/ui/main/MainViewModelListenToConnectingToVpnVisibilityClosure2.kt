/*
 * Extracts the VPN-setting flag from a features state, as a stateless RxJava mapping step with no
 * side effects.
 */
package com.app.adTranquilityPro.app.ui.main

import com.app.adTranquilityPro.settingsmain.domain.data.FeaturesState

import io.reactivex.rxjava3.functions.Function

internal object MainViewModelListenToConnectingToVpnVisibilityClosure2 : Function<FeaturesState, Boolean> {
    override fun apply(it: FeaturesState) = it.isVpnSettingEnabled
}

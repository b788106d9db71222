/*
 * Wires VpnReconnectInteractor to the VpnInteractor defined in this package, plus a reconnection
 * gateway and an analytics interactor, all resolved by type from the Koin scope.
 */
package com.app.adTranquilityPro.vpn.di

import com.app.adTranquilityPro.vpn.domain.VpnReconnectInteractor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object VpnInjectionModuleVpnInjectionModuleClosure1x2 : (Scope, DefinitionParameters) -> VpnReconnectInteractor {
    override fun invoke(scope: Scope, it: DefinitionParameters): VpnReconnectInteractor =
        VpnReconnectInteractor(
            vpnInteractor = scope.get(),
            reconnectionGateway = scope.get(),
            analyticsInteractor = scope.get(),
        )
}

/*
 * Builds a VpnInteractor for Koin from its gateway, config repository, current-config holder and
 * config preferences, each resolved from the scope by the type of the matching constructor
 * parameter.
 */
package com.app.adTranquilityPro.vpn.di

import com.app.adTranquilityPro.vpn.domain.VpnInteractor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object VpnInjectionModuleVpnInjectionModuleClosure1x1 : (Scope, DefinitionParameters) -> VpnInteractor {
    override fun invoke(scope: Scope, it: DefinitionParameters): VpnInteractor =
        VpnInteractor(
            vpnGateway = scope.get(),
            vpnConfigRepository = scope.get(),
            currentVpnConfigHolder = scope.get(),
            vpnConfigPreferences = scope.get(),
        )
}

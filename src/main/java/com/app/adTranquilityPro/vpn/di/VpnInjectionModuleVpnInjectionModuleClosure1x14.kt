/*
 * Creates the CurrentVpnConfigHolder from VpnConfigPreferences resolved out of the scope, the same
 * preferences type the VpnInteractor definition also injects.
 */
package com.app.adTranquilityPro.vpn.di

import com.app.adTranquilityPro.vpn.domain.CurrentVpnConfigHolder
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object VpnInjectionModuleVpnInjectionModuleClosure1x14 : (Scope, DefinitionParameters) -> CurrentVpnConfigHolder {
    override fun invoke(scope: Scope, it: DefinitionParameters): CurrentVpnConfigHolder =
        CurrentVpnConfigHolder(vpnConfigPreferences = scope.get())
}

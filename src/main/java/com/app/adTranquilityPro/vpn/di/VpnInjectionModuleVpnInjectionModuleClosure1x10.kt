/*
 * Koin definition that creates a VpnLogViewModel with its log interactor taken from the scope;
 * creation fails if that type has no registered definition.
 */
package com.app.adTranquilityPro.vpn.di

import com.app.adTranquilityPro.vpn.ui.logs.VpnLogViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object VpnInjectionModuleVpnInjectionModuleClosure1x10 : (Scope, DefinitionParameters) -> VpnLogViewModel {
    override fun invoke(scope: Scope, it: DefinitionParameters): VpnLogViewModel =
        VpnLogViewModel(vpnLogInteractor = scope.get())
}

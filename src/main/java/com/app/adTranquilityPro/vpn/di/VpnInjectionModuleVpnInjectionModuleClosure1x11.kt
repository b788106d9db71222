/*
 * Creates an ExtendedVpnLogViewModel for Koin with the log interactor from the scope, the same
 * dependency that the plain VpnLogViewModel definition receives.
 */
package com.app.adTranquilityPro.vpn.di

import com.app.adTranquilityPro.vpn.ui.extended.ExtendedVpnLogViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object VpnInjectionModuleVpnInjectionModuleClosure1x11 : (Scope, DefinitionParameters) -> ExtendedVpnLogViewModel {
    override fun invoke(scope: Scope, it: DefinitionParameters): ExtendedVpnLogViewModel =
        ExtendedVpnLogViewModel(
            vpnLogInteractor = scope.get(),
        )
}

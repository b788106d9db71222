/*
 * Builds ShouldRestartVpnPredicate from a settings interactor and an app data repository, both
 * resolved by type from the scope; each must have a definition for creation to succeed.
 */
package com.app.adTranquilityPro.vpn.di

import com.app.adTranquilityPro.vpn.repository.ShouldRestartVpnPredicate
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object VpnInjectionModuleVpnInjectionModuleClosure1x15 : (Scope, DefinitionParameters) -> ShouldRestartVpnPredicate {
    override fun invoke(scope: Scope, it: DefinitionParameters): ShouldRestartVpnPredicate =
        ShouldRestartVpnPredicate(
            settingsInteractor = scope.get(),
            appDataRepository = scope.get(),
        )
}

/*
 * Builds VpnStatsInteractor around a dao fetched from the scope; the dao's type comes from the
 * constructor parameter, so a matching definition must exist.
 */
package com.app.adTranquilityPro.vpn.di

import com.app.adTranquilityPro.vpn.domain.VpnStatsInteractor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object VpnInjectionModuleVpnInjectionModuleClosure1x19 : (Scope, DefinitionParameters) -> VpnStatsInteractor {
    override fun invoke(scope: Scope, it: DefinitionParameters): VpnStatsInteractor =
        VpnStatsInteractor(
            dao = scope.get(),
        )
}

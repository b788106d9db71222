/*
 * Supplies VpnConfigRepository as a RemoteVpnConfigRepository, fed by the VpnApi and
 * VpnConfigConverter that other closures in this package provide, both fetched from the scope by
 * type.
 */
package com.app.adTranquilityPro.vpn.di

import com.app.adTranquilityPro.vpn.repository.RemoteVpnConfigRepository
import com.app.adTranquilityPro.vpn.repository.VpnConfigRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object VpnInjectionModuleVpnInjectionModuleClosure1x13 : (Scope, DefinitionParameters) -> VpnConfigRepository {
    override fun invoke(scope: Scope, it: DefinitionParameters): VpnConfigRepository =
        RemoteVpnConfigRepository(
            vpnApi = scope.get(),
            vpnConfigConverter = scope.get(),
        )
}

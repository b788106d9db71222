/*
 * Koin factory for VpnReconnectionGateway. It resolves the restart predicate and the current
 * config holder from the scope and passes both to OpenVpnReconnectionGateway, which callers reach
 * only through the interface.
 */
package com.app.adTranquilityPro.vpn.di

import com.app.adTranquilityPro.vpn.domain.CurrentVpnConfigHolder
import com.app.adTranquilityPro.vpn.gateway.OpenVpnReconnectionGateway
import com.app.adTranquilityPro.vpn.gateway.VpnReconnectionGateway
import com.app.adTranquilityPro.vpn.repository.ShouldRestartVpnPredicate
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object VpnInjectionModuleVpnInjectionModuleClosure1x4 : (Scope, DefinitionParameters) -> VpnReconnectionGateway {
    override fun invoke(scope: Scope, params: DefinitionParameters): VpnReconnectionGateway {
        // Lookup is driven by the declared types, so changing either declaration changes which
        // definition is fetched.
        val predicate: ShouldRestartVpnPredicate = scope.get()
        val holder: CurrentVpnConfigHolder = scope.get()
        return OpenVpnReconnectionGateway(predicate, holder)
    }
}

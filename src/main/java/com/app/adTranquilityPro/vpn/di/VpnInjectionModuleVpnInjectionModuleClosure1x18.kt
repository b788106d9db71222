/*
 * Creates a VpnStatsReceiver with its no-argument constructor; nothing is drawn from the scope
 * when building it.
 */
package com.app.adTranquilityPro.vpn.di

import com.app.adTranquilityPro.vpn.receiver.VpnStatsReceiver
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object VpnInjectionModuleVpnInjectionModuleClosure1x18 : (Scope, DefinitionParameters) -> VpnStatsReceiver {
    override fun invoke(scope: Scope, it: DefinitionParameters): VpnStatsReceiver =
        VpnStatsReceiver()
}

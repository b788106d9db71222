/*
 * Creates a VpnLogReceiver through its no-argument constructor, so Koin can supply the receiver
 * without the scope providing any dependencies.
 */
package com.app.adTranquilityPro.vpn.di

import com.app.adTranquilityPro.vpn.receiver.VpnLogReceiver
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object VpnInjectionModuleVpnInjectionModuleClosure1x17 : (Scope, DefinitionParameters) -> VpnLogReceiver {
    override fun invoke(scope: Scope, it: DefinitionParameters): VpnLogReceiver =
        VpnLogReceiver()
}

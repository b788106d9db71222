/*
 * Binds the VpnApi abstraction to a RestVpnApi built with no arguments, so consumers asking the
 * scope for VpnApi get this REST implementation.
 */
package com.app.adTranquilityPro.vpn.di

import com.app.adTranquilityPro.vpn.api.RestVpnApi
import com.app.adTranquilityPro.vpn.api.VpnApi
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object VpnInjectionModuleVpnInjectionModuleClosure1x12 : (Scope, DefinitionParameters) -> VpnApi {
    override fun invoke(scope: Scope, it: DefinitionParameters): VpnApi =
        RestVpnApi()
}

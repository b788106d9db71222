/*
 * Provides a VpnConfigConverter that needs no dependencies; the RemoteVpnConfigRepository
 * definition pulls it from the scope as its converter.
 */
package com.app.adTranquilityPro.vpn.di

import com.app.adTranquilityPro.vpn.domain.VpnConfigConverter
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object VpnInjectionModuleVpnInjectionModuleClosure1x16 : (Scope, DefinitionParameters) -> VpnConfigConverter {
    override fun invoke(scope: Scope, it: DefinitionParameters): VpnConfigConverter =
        VpnConfigConverter()
}

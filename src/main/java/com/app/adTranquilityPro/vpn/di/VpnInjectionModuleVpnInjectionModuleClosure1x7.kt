/*
 * Koin factory for VpnLogConverter, which takes nothing from the scope; the repository and
 * interactor factories both look up this type.
 */
package com.app.adTranquilityPro.vpn.di

import com.app.adTranquilityPro.vpn.domain.VpnLogConverter
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object VpnInjectionModuleVpnInjectionModuleClosure1x7 : (Scope, DefinitionParameters) -> VpnLogConverter {
    override fun invoke(scope: Scope, params: DefinitionParameters): VpnLogConverter = VpnLogConverter()
}

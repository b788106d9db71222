/*
 * Koin factory for VpnLogInteractor that combines three dependencies from the scope: the log
 * repository, the VPN gateway and the log converter.
 */
package com.app.adTranquilityPro.vpn.di

import com.app.adTranquilityPro.vpn.domain.VpnLogConverter
import com.app.adTranquilityPro.vpn.domain.VpnLogInteractor
import com.app.adTranquilityPro.vpn.gateway.VpnGateway
import com.app.adTranquilityPro.vpn.repository.VpnLogRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object VpnInjectionModuleVpnInjectionModuleClosure1x5 : (Scope, DefinitionParameters) -> VpnLogInteractor {
    override fun invoke(scope: Scope, params: DefinitionParameters): VpnLogInteractor {
        val repository: VpnLogRepository = scope.get()
        // Whatever the VpnGateway definition produces arrives here, so the interactor shares that
        // definition's lifetime and implementation.
        val gateway: VpnGateway = scope.get()
        // The repository was already built with a converter, and this second lookup hands one to
        // the interactor as well.
        val converter: VpnLogConverter = scope.get()
        return VpnLogInteractor(repository, gateway, converter)
    }
}

/*
 * Koin factory for VpnLogRepository, pairing the VpnLogDao with the log converter, both resolved
 * from the scope.
 */
package com.app.adTranquilityPro.vpn.di

import com.app.adTranquilityPro.vpn.db.VpnLogDao
import com.app.adTranquilityPro.vpn.domain.VpnLogConverter
import com.app.adTranquilityPro.vpn.repository.VpnLogRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object VpnInjectionModuleVpnInjectionModuleClosure1x6 : (Scope, DefinitionParameters) -> VpnLogRepository {
    override fun invoke(scope: Scope, params: DefinitionParameters): VpnLogRepository {
        // Resolving the DAO runs its own definition, which in turn needs AppDatabase to be
        // registered.
        val dao: VpnLogDao = scope.get()
        val converter: VpnLogConverter = scope.get()
        return VpnLogRepository(dao, converter)
    }
}

/*
 * Koin factory for VpnStatsDao that, like the log DAO factory, asks the resolved AppDatabase for
 * its DAO, so AppDatabase must have a definition.
 */
package com.app.adTranquilityPro.vpn.di

import com.app.adTranquilityPro.app.db.AppDatabase
import com.app.adTranquilityPro.vpn.db.VpnStatsDao
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object VpnInjectionModuleVpnInjectionModuleClosure1x9 : (Scope, DefinitionParameters) -> VpnStatsDao {
    override fun invoke(scope: Scope, params: DefinitionParameters): VpnStatsDao =
        scope.get<AppDatabase>().vpnStatsDao()
}

/*
 * Koin factory for VpnLogDao that resolves AppDatabase from the scope and returns the DAO the
 * database supplies, rather than constructing one.
 */
package com.app.adTranquilityPro.vpn.di

import com.app.adTranquilityPro.app.db.AppDatabase
import com.app.adTranquilityPro.vpn.db.VpnLogDao
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object VpnInjectionModuleVpnInjectionModuleClosure1x8 : (Scope, DefinitionParameters) -> VpnLogDao {
    override fun invoke(scope: Scope, params: DefinitionParameters): VpnLogDao =
        scope.get<AppDatabase>().vpnLogDao()
}

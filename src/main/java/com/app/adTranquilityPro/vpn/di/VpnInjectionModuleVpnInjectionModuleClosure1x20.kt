/*
 * Creates VpnConfigPreferences from the Android context registered with Koin and a Gson instance
 * from the scope; androidContext() throws if Koin was started without a context.
 */
package com.app.adTranquilityPro.vpn.di

import com.app.adTranquilityPro.vpn.db.VpnConfigPreferences
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object VpnInjectionModuleVpnInjectionModuleClosure1x20 : (Scope, DefinitionParameters) -> VpnConfigPreferences {
    override fun invoke(scope: Scope, it: DefinitionParameters): VpnConfigPreferences =
        VpnConfigPreferences(
            context = scope.androidContext(),
            gson = scope.get(),
        )
}

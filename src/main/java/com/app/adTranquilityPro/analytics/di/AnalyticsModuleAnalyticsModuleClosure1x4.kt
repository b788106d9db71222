/*
 * Koin definition that creates the Tenjin tracker gateway and returns it as its concrete type
 * rather than as the gateway interface.
 */
package com.app.adTranquilityPro.analytics.di

import android.content.Context
import com.app.adTranquilityPro.analytics.gateway.TenjinEventTrackerGateway
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AnalyticsModuleAnalyticsModuleClosure1x4 : (Scope, DefinitionParameters) -> TenjinEventTrackerGateway {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): TenjinEventTrackerGateway {
        // Context is looked up directly by type instead of through androidContext(), so a Context
        // binding must be resolvable in this scope.
        return TenjinEventTrackerGateway(scope.get<Context>())
    }

}

/*
 * Koin definition factory that builds a TenjinEventTrackerInteractor by resolving its gateway from
 * the current scope under the TENJIN_TRACKER qualifier.
 */
package com.app.adTranquilityPro.analytics.di

import com.app.adTranquilityPro.analytics.domain.TenjinEventTrackerInteractor
import com.app.adTranquilityPro.analytics.gateway.TenjinEventTrackerGateway
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * Koin invokes this object as a definition function whenever it needs to create the interactor.
 */
internal object AnalyticsModuleAnalyticsModuleClosure1x10 : (Scope, DefinitionParameters) -> TenjinEventTrackerInteractor {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): TenjinEventTrackerInteractor {
        // The gateway is picked by the named qualifier, and Koin fails the lookup if nothing is
        // bound under that name.
        return TenjinEventTrackerInteractor(
            scope.get<TenjinEventTrackerGateway>(named(TENJIN_TRACKER))
        )
    }

}

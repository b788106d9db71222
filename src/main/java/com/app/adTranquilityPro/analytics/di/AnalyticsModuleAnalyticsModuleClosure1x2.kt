/*
 * Koin definition that builds the backend event tracker gateway, returned as the
 * AnalyticsEventTrackerGateway interface. It resolves four collaborators from the same scope:
 * NetworkGateway, AnalyticsEventDao, AnalyticsEventConverter and AnalyticsApi. Each one is looked
 * up on every invocation.
 */
package com.app.adTranquilityPro.analytics.di

import com.app.adTranquilityPro.analytics.api.AnalyticsApi
import com.app.adTranquilityPro.analytics.db.AnalyticsEventDao
import com.app.adTranquilityPro.analytics.domain.AnalyticsEventConverter
import com.app.adTranquilityPro.analytics.gateway.AnalyticsEventTrackerGateway
import com.app.adTranquilityPro.analytics.gateway.BackendAnalyticsEventTrackerGateway
import com.app.adTranquilityPro.app.gateway.NetworkGateway
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AnalyticsModuleAnalyticsModuleClosure1x2 : (Scope, DefinitionParameters) -> AnalyticsEventTrackerGateway {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): AnalyticsEventTrackerGateway {
        // The arguments are positional, so their order must match the constructor of
        // BackendAnalyticsEventTrackerGateway. If any of the four types is not registered,
        // resolution fails at this point.
        return BackendAnalyticsEventTrackerGateway(
            scope.get<NetworkGateway>(),
            scope.get<AnalyticsEventDao>(),
            scope.get<AnalyticsEventConverter>(),
            scope.get<AnalyticsApi>()
        )
    }

}

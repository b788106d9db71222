/*
 * Koin definition factory that builds an AnalyticsEventTrackerInteractor from two named analytics
 * gateways and the VPN stats interactor, all resolved from the scope passed in.
 */
package com.app.adTranquilityPro.analytics.di

import com.app.adTranquilityPro.analytics.domain.AnalyticsEventTrackerInteractor
import com.app.adTranquilityPro.analytics.gateway.AnalyticsEventTrackerGateway
import com.app.adTranquilityPro.vpn.domain.VpnStatsInteractor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object AnalyticsModuleAnalyticsModuleClosure1x9 : (Scope, DefinitionParameters) -> AnalyticsEventTrackerInteractor {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): AnalyticsEventTrackerInteractor {
        return AnalyticsEventTrackerInteractor(
            listOf(
                scope.get<AnalyticsEventTrackerGateway>(named(FIREBASE_TRACKER)),
                scope.get<AnalyticsEventTrackerGateway>(named(BACKEND_TRACKER))
            ),
            scope.get<VpnStatsInteractor>()
        )
    }

}

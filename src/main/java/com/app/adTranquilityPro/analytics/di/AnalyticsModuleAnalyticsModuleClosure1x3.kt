/*
 * Koin definition that wraps FirebaseAnalytics in a tracker gateway, giving a second
 * AnalyticsEventTrackerGateway implementation beside the backend one.
 */
package com.app.adTranquilityPro.analytics.di

import com.app.adTranquilityPro.analytics.gateway.AnalyticsEventTrackerGateway
import com.app.adTranquilityPro.analytics.gateway.FirebaseAnalyticsEventTrackerGateway
import com.google.firebase.analytics.FirebaseAnalytics
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AnalyticsModuleAnalyticsModuleClosure1x3 : (Scope, DefinitionParameters) -> AnalyticsEventTrackerGateway {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): AnalyticsEventTrackerGateway {
        // FirebaseAnalytics is resolved from the scope, so a definition for it, such as the
        // getInstance factory, must be registered.
        return FirebaseAnalyticsEventTrackerGateway(
            scope.get<FirebaseAnalytics>()
        )
    }

}

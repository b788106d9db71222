/*
 * Koin definition that binds the AnalyticsApi interface to its REST implementation.
 */
package com.app.adTranquilityPro.analytics.di

import com.app.adTranquilityPro.analytics.api.AnalyticsApi
import com.app.adTranquilityPro.analytics.api.RestAnalyticsApi
import com.google.gson.Gson
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AnalyticsModuleAnalyticsModuleClosure1x7 : (Scope, DefinitionParameters) -> AnalyticsApi {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): AnalyticsApi {
        // The Gson instance is resolved from the scope and passed to the API, so a Gson definition
        // must exist elsewhere in the graph.
        return RestAnalyticsApi(scope.get<Gson>())
    }

}

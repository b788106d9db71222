/*
 * Koin definition that produces an AnalyticsEventConverter, which needs no dependencies.
 */
package com.app.adTranquilityPro.analytics.di

import com.app.adTranquilityPro.analytics.domain.AnalyticsEventConverter
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AnalyticsModuleAnalyticsModuleClosure1x5 : (Scope, DefinitionParameters) -> AnalyticsEventConverter {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): AnalyticsEventConverter {
        // Each invocation builds a new converter, so whether one is shared depends on how the
        // module registers this definition.
        return AnalyticsEventConverter()
    }

}

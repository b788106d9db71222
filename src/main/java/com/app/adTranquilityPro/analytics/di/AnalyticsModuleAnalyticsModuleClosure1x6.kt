/*
 * Koin definition that exposes the analytics event DAO taken from AppDatabase, so the DAO can be
 * injected on its own.
 */
package com.app.adTranquilityPro.analytics.di

import com.app.adTranquilityPro.analytics.db.AnalyticsEventDao
import com.app.adTranquilityPro.app.db.AppDatabase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AnalyticsModuleAnalyticsModuleClosure1x6 : (Scope, DefinitionParameters) -> AnalyticsEventDao {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): AnalyticsEventDao {
        // AppDatabase must already be registered in the scope. The backend gateway definition
        // consumes the DAO that this call returns.
        return scope.get<AppDatabase>().analyticsEventDao()
    }

}

/*
 * Koin definition that builds FirebaseAnalytics from the Android context registered when Koin
 * started, so other definitions can inject it.
 */
package com.app.adTranquilityPro.analytics.di

import com.google.firebase.analytics.FirebaseAnalytics
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AnalyticsModuleAnalyticsModuleClosure1x1 : (Scope, DefinitionParameters) -> FirebaseAnalytics {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): FirebaseAnalytics {
        // getInstance returns the process-wide FirebaseAnalytics instance, and androidContext()
        // needs Koin to have been started with an Android context.
        return FirebaseAnalytics.getInstance(scope.androidContext())
    }

}

/*
 * Koin definition that creates a Facebook app-events logger bound to the Android context
 * registered with Koin.
 */
package com.app.adTranquilityPro.analytics.di

import com.facebook.appevents.AppEventsLogger
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AnalyticsModuleAnalyticsModuleClosure1x8 : (Scope, DefinitionParameters) -> AppEventsLogger {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): AppEventsLogger {
        // newLogger creates a new logger on each call. If this definition is registered as a
        // factory, each resolution gets a separate instance.
        return AppEventsLogger.newLogger(scope.androidContext())
    }

}

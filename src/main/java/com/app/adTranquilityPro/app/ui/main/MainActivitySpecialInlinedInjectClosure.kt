/*
 * Resolves an AnalyticsEventTrackerInteractor from Koin's root scope when invoked. It reaches Koin
 * through the given ComponentCallbacks and passes the optional qualifier and parameters through
 * unchanged.
 */
package com.app.adTranquilityPro.app.ui.main

import android.content.ComponentCallbacks

import com.app.adTranquilityPro.analytics.domain.AnalyticsEventTrackerInteractor

import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class MainActivitySpecialInlinedInjectClosure(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> AnalyticsEventTrackerInteractor {

    override fun invoke(): AnalyticsEventTrackerInteractor {
        // The lookup runs on every invoke, not once at construction.
        return callbacks.getKoin().scopeRegistry.rootScope.get(
            AnalyticsEventTrackerInteractor::class,
            qualifier,
            parameters
        )
    }
}

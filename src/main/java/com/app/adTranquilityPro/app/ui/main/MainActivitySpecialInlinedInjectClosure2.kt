/*
 * Resolves an AppUpdateInteractor from Koin's root scope each time it is invoked. The qualifier
 * and parameters given at construction are passed straight through.
 */
package com.app.adTranquilityPro.app.ui.main

import android.content.ComponentCallbacks

import com.app.adTranquilityPro.app.domain.AppUpdateInteractor

import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class MainActivitySpecialInlinedInjectClosure2(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> AppUpdateInteractor {

    override fun invoke(): AppUpdateInteractor {
        // Resolution always targets the root scope, whatever scope the caller has.
        return callbacks.getKoin().scopeRegistry.rootScope.get(
            AppUpdateInteractor::class,
            qualifier,
            parameters
        )
    }
}

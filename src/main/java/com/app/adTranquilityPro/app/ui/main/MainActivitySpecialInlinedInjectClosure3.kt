/*
 * Resolves a NetworkGateway from the root scope of the Koin instance reached through the given
 * ComponentCallbacks. The optional qualifier and parameters are passed as given.
 */
package com.app.adTranquilityPro.app.ui.main

import android.content.ComponentCallbacks

import com.app.adTranquilityPro.app.gateway.NetworkGateway

import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class MainActivitySpecialInlinedInjectClosure3(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> NetworkGateway {

    override fun invoke(): NetworkGateway {
        // A null qualifier selects the unqualified definition.
        return callbacks.getKoin().scopeRegistry.rootScope.get(
            NetworkGateway::class,
            qualifier,
            parameters
        )
    }
}

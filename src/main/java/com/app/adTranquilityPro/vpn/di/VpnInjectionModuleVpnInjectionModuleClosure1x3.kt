/*
 * Koin factory that exposes VpnGateway as an OpenVpnGateway. It builds the gateway from the
 * Android Context and the analytics tracker, both taken from the scope.
 */
package com.app.adTranquilityPro.vpn.di

import android.content.Context
import com.app.adTranquilityPro.analytics.domain.AnalyticsEventTrackerInteractor
import com.app.adTranquilityPro.vpn.gateway.OpenVpnGateway
import com.app.adTranquilityPro.vpn.gateway.VpnGateway
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object VpnInjectionModuleVpnInjectionModuleClosure1x3 : (Scope, DefinitionParameters) -> VpnGateway {
    override fun invoke(scope: Scope, params: DefinitionParameters): VpnGateway {
        // Each scope.get looks up the declared local type, so Context and the tracker must have
        // definitions or resolution fails here.
        val context: Context = scope.get()
        val interactor: AnalyticsEventTrackerInteractor = scope.get()
        return OpenVpnGateway(context, interactor)
    }
}

/*
 * Restarts the VPN service on any broadcast it receives, but only if VPN is enabled in settings
 * and the stored running flag is true. The three injected fields are lazy, so Koin is started from
 * the application first when no Koin context exists yet.
 */
package com.app.adTranquilityPro.app.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.app.adTranquilityPro.AdTranquilityApp
import com.app.adTranquilityPro.app.repository.AppDataRepository
import com.app.adTranquilityPro.settingsmain.domain.SettingsInteractor
import com.app.adTranquilityPro.vpn.domain.VpnInteractor
import org.koin.core.component.KoinComponent
import org.koin.core.context.KoinContextHandler
import org.koin.core.component.inject

class ServiceRestartReceiver : BroadcastReceiver(), KoinComponent {
    private val vpnInteractor: VpnInteractor by inject()
    private val appDataRepository: AppDataRepository by inject()
    private val settingsInteractor: SettingsInteractor by inject()
    override fun onReceive(context: Context?, intent: Intent?) {

        //A workaround to have Koin injection in this receiver.
        //If Koin was not started yet, start it from the application
        if (KoinContextHandler.getOrNull() == null) {
            // Without a context there is no application to start Koin from, so the broadcast is
            // dropped.
            context ?: return
            val app = context.applicationContext ?: return
            if (app !is AdTranquilityApp) return
            AdTranquilityApp.initKoin(app)
        }

        if (context == null) return
        // This is the first access to an injected field, so it has to come after the Koin check
        // above.
        if (!settingsInteractor.isVpnEnabled()) return

        Log.d("MIINE", "ServiceRestartReceiver")

        // The flag comes from preferences, so it survives process death and tells the receiver
        // whether the service was running before.
        if (appDataRepository.isVpnRunning) {
            vpnInteractor.startVpnService()
        }
    }
}

/*
 * Broadcast receiver that, for any broadcast it gets, makes sure Koin is started and then starts
 * the blocker state service. It also starts the VPN service when the VPN setting is on and the
 * repository marks the VPN as running. The fields below resolve lazily from Koin, so Koin must be
 * set up before onReceive first reads one.
 */
package com.app.adTranquilityPro.app.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import com.app.adTranquilityPro.AdTranquilityApp
import com.app.adTranquilityPro.app.repository.AppDataRepository
import com.app.adTranquilityPro.notificationblocker.domain.BlockerStateServiceStarter
import com.app.adTranquilityPro.settingsmain.domain.SettingsInteractor
import com.app.adTranquilityPro.vpn.domain.VpnInteractor

import kotlin.LazyThreadSafetyMode

import org.koin.core.component.KoinComponent
import org.koin.core.context.KoinContextHandler
import org.koin.core.component.inject

class AppRebootReceiver : BroadcastReceiver(), KoinComponent {
    private val vpnInteractor by inject<VpnInteractor>(mode = LazyThreadSafetyMode.NONE)
    private val appDataRepository by inject<AppDataRepository>(mode = LazyThreadSafetyMode.NONE)
    private val settingsInteractor by inject<SettingsInteractor>(mode = LazyThreadSafetyMode.NONE)
    private val blockerStateServiceStarter by inject<BlockerStateServiceStarter>(mode = LazyThreadSafetyMode.NONE)

    override fun onReceive(context: Context?, intent: Intent?) {
        // When Koin has no context yet, it is initialised from the application; without a context
        // or an AdTranquilityApp, the broadcast is dropped.
        if (KoinContextHandler.getOrNull() == null) {
            if (context == null) return
            val app = context.applicationContext
            if (app == null || app !is AdTranquilityApp) return
            AdTranquilityApp.initKoin(app)
        }
        // This runs before the null check on context below, so the blocker service still starts
        // when Koin already exists and context is null.
        blockerStateServiceStarter.startService()
        if (context == null) return
        if (!settingsInteractor.isVpnEnabled()) return
        Log.d("MIINE", "AppRebootReceiver")
        if (appDataRepository.isVpnRunning) vpnInteractor.startVpnService()
    }

}

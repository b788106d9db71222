/*
 * Broadcast receiver that reacts to boot-completed and to the app's own wake-up action by starting
 * AppWakeupService. It then starts the VPN service if the VPN setting is on and the repository
 * marks the VPN as running. Koin is initialised on demand before any injected field is read, since
 * those fields resolve lazily. The companion's start sends the wake-up broadcast limited to one
 * package, and bind registers an instance to receive it at runtime.
 */
package com.app.adTranquilityPro.app.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log

import com.app.adTranquilityPro.AdTranquilityApp
import com.app.adTranquilityPro.app.repository.AppDataRepository
import com.app.adTranquilityPro.app.service.AppWakeupService
import com.app.adTranquilityPro.settingsmain.domain.SettingsInteractor
import com.app.adTranquilityPro.vpn.domain.VpnInteractor
import com.facebook.FacebookSdk

import kotlin.LazyThreadSafetyMode

import org.koin.core.component.KoinComponent
import org.koin.core.context.KoinContextHandler
import org.koin.core.component.inject

class AppWakeupReceiver : BroadcastReceiver(), KoinComponent {
    private val vpnInteractor by inject<VpnInteractor>(mode = LazyThreadSafetyMode.NONE)
    private val appDataRepository by inject<AppDataRepository>(mode = LazyThreadSafetyMode.NONE)
    private val settingsInteractor by inject<SettingsInteractor>(mode = LazyThreadSafetyMode.NONE)
    private val appContext by inject<Context>(mode = LazyThreadSafetyMode.NONE)

    override fun onReceive(context: Context?, intent: Intent?) {
        if (KoinContextHandler.getOrNull() == null) {
            if (context == null) return
            val app = context.applicationContext
            if (app == null || app !is AdTranquilityApp) return
            AdTranquilityApp.initKoin(app)
        }
        if (intent == null) return
        // Any other action returns here, so the VPN check below only runs for boot or wake-up.
        if (
            intent.action == Intent.ACTION_BOOT_COMPLETED ||
            intent.action == ACTION_WAKE_UP
        ) {
            AppWakeupService.start(appContext)
        } else
            return
        if (!settingsInteractor.isVpnEnabled()) return
        Log.d("MIINE", "AppWakeupReceiver")
        if (appDataRepository.isVpnRunning) vpnInteractor.startVpnService()
    }

    /**
     * The filter holds only the wake-up action, not boot-completed.
     */
    fun bind(context: Context) {
        context.registerReceiver(this, IntentFilter(ACTION_WAKE_UP))
    }

    companion object {
        private const val ACTION_WAKE_UP = "com.app.adTranquilityPro.start"

        fun start(context: Context) {
            // setPackage limits delivery to receivers in the package named by the Facebook SDK's
            // application context.
            context.sendBroadcast(Intent(ACTION_WAKE_UP).also { intent ->
                intent.setPackage(
                    FacebookSdk.getApplicationContext().packageName
                )
            })
        }
    }
}

/*
 * Relays VPN log lines sent as broadcasts into VpnLogInteractor. A sender builds the intent with
 * createBroadcastIntent, which uses the same action and extra key that the filter in bind and the
 * code in onReceive read. bind must run before logs are sent, and unbind stops delivery; both
 * reach the lazily injected Context.
 */
package com.app.adTranquilityPro.vpn.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

import com.app.adTranquilityPro.AdTranquilityApp
import com.app.adTranquilityPro.vpn.domain.VpnLogInteractor

import org.koin.core.component.KoinComponent
import org.koin.core.context.KoinContextHandler
import org.koin.core.component.inject

class VpnLogReceiver : BroadcastReceiver(), KoinComponent {

    override fun onReceive(context: Context?, intent: Intent?) {
        // The interactor is resolved lazily through Koin, so Koin is started from the application
        // when no context exists yet; a non-AdTranquilityApp context drops the broadcast.
        if (KoinContextHandler.getOrNull() == null) {
            val coreApp = context?.applicationContext as? AdTranquilityApp ?: return
            AdTranquilityApp.initKoin(coreApp)
        }
        // Intents without the log extra are ignored.
        intent?.getStringExtra(ARG_LOG)?.let { vpnLogInteractor.onNewVpnLog(it) }
    }

    private val context: Context by inject()
    private val vpnLogInteractor: VpnLogInteractor by inject()

    fun bind() {
        try {
            // From API 33 the RECEIVER_NOT_EXPORTED flag keeps broadcasts from other apps out of
            // this receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(this, IntentFilter(ACTION_NEW_LOG), Context.RECEIVER_NOT_EXPORTED)
            } else {
                context.registerReceiver(this, IntentFilter(ACTION_NEW_LOG))
            }
        } catch (ignore: Exception) {
            // registration errors are ignored
        }
    }

    /**
     * Unregistering a receiver that is not registered throws, which is swallowed here, so unbind
     * can be called more than once.
     */
    fun unbind() {
        try {
            context.unregisterReceiver(this)
        } catch (ignore: java.lang.Exception) {
            // unregistration errors are ignored
        }
    }

    companion object {
        fun createBroadcastIntent(log: String) = Intent(ACTION_NEW_LOG).apply {
            putExtra(ARG_LOG, log)
        }

        private const val ACTION_NEW_LOG = "action_new_log"
        private const val ARG_LOG = "arg_log"
    }
}

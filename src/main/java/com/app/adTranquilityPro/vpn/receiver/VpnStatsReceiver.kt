/*
 * Receives broadcasts with VPN byte counters and connected time and hands them to the stats
 * interactor; it listens only between bind and unbind on the application context. Koin is started
 * in onReceive when no context exists, so the lazily injected fields resolve.
 */
package com.app.adTranquilityPro.vpn.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

import com.app.adTranquilityPro.AdTranquilityApp
import com.app.adTranquilityPro.vpn.domain.VpnStatsInteractor

import org.koin.core.component.KoinComponent
import org.koin.core.context.KoinContextHandler
import org.koin.core.component.inject

class VpnStatsReceiver : BroadcastReceiver(), KoinComponent {

    override fun onReceive(context: Context?, intent: Intent?) {
        context ?: return
        intent ?: return
        // Koin must be running before vpnStatsInteractor is first read; if the application context
        // isn't the app class, the broadcast is dropped.
        if (KoinContextHandler.getOrNull() == null) {
            val coreApp = context.applicationContext as? AdTranquilityApp ?: return
            AdTranquilityApp.initKoin(coreApp)
        }
        // Absent extras arrive as -1 and are passed on unchanged.
        val inBytes: Long = intent.getLongExtra("in", -1)
        val outBytes = intent.getLongExtra("out", -1)
        val connectedTime = intent.getLongExtra("connected", -1)
        // The "save" extra defaults to true, so onNewStats runs only when a sender sets it to
        // false.
        val dontSave = intent.getBooleanExtra("save", true)
        vpnStatsInteractor.setNowStats(inBytes, outBytes, connectedTime)
        if (!dontSave) vpnStatsInteractor.onNewStats(inBytes, outBytes, connectedTime)
    }

    private val app: Context by inject()
    private val vpnStatsInteractor: VpnStatsInteractor by inject()

    fun bind() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // On Android 13 and later the receiver is registered as not exported.
                app.registerReceiver(this, IntentFilter("action_bytes_updated"), Context.RECEIVER_NOT_EXPORTED)
            } else {
                app.registerReceiver(this, IntentFilter("action_bytes_updated"))
            }
        } catch (ignore: Exception) {
            // registration errors are ignored
        }
    }

    fun unbind() {
        try {
            // Unregistering a receiver that isn't registered throws, and that error is swallowed,
            // so a repeated unbind has no effect.
            app.unregisterReceiver(this)
        } catch (ignore: java.lang.Exception) {
            // unregistration errors are ignored
        }
    }

}

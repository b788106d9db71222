/*
 * Forwards the legacy connectivity-change broadcast to the injected NetworkGateway, but only on
 * devices below API 24 and only for CONNECTIVITY_ACTION; any other broadcast is ignored.
 */
package com.app.adTranquilityPro.app.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import com.app.adTranquilityPro.app.gateway.NetworkGateway
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Receives and handles connectivity changes on API levels below 24.
 */
class PreNougatConnectionReceiver : BroadcastReceiver(), KoinComponent {
    /**
     * Resolved lazily from Koin on first use, so Koin must already be started when a matching
     * broadcast arrives.
     */
    private val networkGateway: NetworkGateway by inject()

    override fun onReceive(context: Context?, intent: Intent?) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N &&
            intent?.action == ConnectivityManager.CONNECTIVITY_ACTION
        ) {
            networkGateway.onPreNougatConnectivityChanged()
        }
    }
}

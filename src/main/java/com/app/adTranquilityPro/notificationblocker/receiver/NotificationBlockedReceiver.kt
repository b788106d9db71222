/*
 * Turns a notification-blocked broadcast into an event sent through NotificationsInteractor.
 * Senders build the broadcast with createIntent. bind and unbind attach this instance to the
 * injected Context at runtime. onReceive first brings Koin back if the process has none, then
 * resolves the interactor on first use.
 */
package com.app.adTranquilityPro.notificationblocker.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.app.adTranquilityPro.AdTranquilityApp
import com.app.adTranquilityPro.notificationblocker.domain.NotificationsInteractor

import org.koin.core.component.KoinComponent
import org.koin.core.context.KoinContextHandler
import org.koin.core.component.inject

class NotificationBlockedReceiver : BroadcastReceiver(), KoinComponent {

    companion object {
        fun createIntent() = Intent(ACTION_NOTIFICATION_BLOCKED)

        private const val ACTION_NOTIFICATION_BLOCKED = "com.app.adTranquilityPro.notificationblocker.receiver"
    }

    private val context by inject<Context>()

    private val notificationsInteractor by inject<NotificationsInteractor>()

    fun bind() {
        // Call bind before unbind, because unregistering a receiver that was never registered
        // throws IllegalArgumentException.
        context.registerReceiver(this, IntentFilter(ACTION_NOTIFICATION_BLOCKED))
    }

    fun unbind() {
        context.unregisterReceiver(this)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // The process may have been started just for this broadcast, so Koin might not be running yet
        if (KoinContextHandler.getOrNull() == null) {
            // If context is null or its application is not AdTranquilityApp, the broadcast is
            // dropped before either lazily injected property is read.
            val koinRestoredSuccessfully = (context?.applicationContext as? AdTranquilityApp)?.let {
                AdTranquilityApp.initKoin(it)
                true
            } ?: false
            if (!koinRestoredSuccessfully) return
        }
        if (intent?.action == ACTION_NOTIFICATION_BLOCKED) {
            notificationsInteractor.sendNotificationBlockedEvent()
        }
    }
}

/*
 * Turns a notification-service-restarted broadcast into an analytics event. createIntent builds
 * the broadcast, and bind and unbind attach this instance to the injected Context. onReceive first
 * restores Koin through AdTranquilityApp when no context exists, so the lazy injections below can
 * resolve.
 */
package com.app.adTranquilityPro.notificationblocker.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.app.adTranquilityPro.AdTranquilityApp
import com.app.adTranquilityPro.analytics.domain.AnalyticsEventTrackerInteractor

import org.koin.core.component.KoinComponent
import org.koin.core.context.KoinContextHandler
import org.koin.core.component.inject

class NotificationServiceRestartedReceiver : BroadcastReceiver(), KoinComponent {

    companion object {
        fun createIntent() = Intent(ACTION_NOTIFICATION_SERVICE_RESTARTED)

        private const val ACTION_NOTIFICATION_SERVICE_RESTARTED =
            "com.app.adTranquilityPro.notificationblocker.receiver.NotificationServiceRestartedReceiver"
    }

    private val context by inject<Context>()

    /**
     * This is resolved lazily on first access, so onReceive reaches it only after a Koin context
     * is known to exist.
     */
    private val analyticInteractor by inject<AnalyticsEventTrackerInteractor>()

    fun bind() {
        context.registerReceiver(this, IntentFilter(ACTION_NOTIFICATION_SERVICE_RESTARTED))
    }

    fun unbind() {
        context.unregisterReceiver(this)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // The process may have been started just for this broadcast, so Koin might not be running yet
        if (KoinContextHandler.getOrNull() == null) {
            val koinRestoredSuccessfully = (context?.applicationContext as? AdTranquilityApp)?.let {
                AdTranquilityApp.initKoin(it)
                true
            } ?: false
            // Returning here skips the action check, so the analytics event is lost when Koin
            // cannot be restored.
            if (!koinRestoredSuccessfully) return
        }
        // Other actions are ignored even though this receiver is registered for a single action.
        if (intent?.action == ACTION_NOTIFICATION_SERVICE_RESTARTED) {
            analyticInteractor.sendNotificationServiceRestartedEvent()
        }
    }
}

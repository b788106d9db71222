/*
 * Sends app analytics events to every injected gateway, and reports error-level Timber logs as
 * non-fatal crash events. Each public method builds one event with AnalyticsEventFactory and hands
 * it to the private sendEvent. The field elapsedTime is shared state: it is set when the object is
 * constructed and again on each VPN-connected event, and the stats and disconnect events report
 * the seconds since then. The log tree only forwards errors after initNonFatalCrashes has been
 * called. The stats calls subscribe on the io scheduler and pass their errors to Timber::e.
 */
package com.app.adTranquilityPro.analytics.domain

import android.util.Log
import com.app.adTranquilityPro.analytics.gateway.AnalyticsEventTrackerGateway
import com.app.adTranquilityPro.vpn.domain.VpnStatsInteractor
import io.reactivex.rxjava3.schedulers.Schedulers
import timber.log.Timber

class AnalyticsEventTrackerInteractor(
    private val gateways: List<AnalyticsEventTrackerGateway>,
    private val vpnStatsInteractor: VpnStatsInteractor
) {

    // Reports error-level log entries as non-fatal crash events
    private val listener =
        object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                // Only ERROR priority counts. A Timber.e call with no throwable still sends
                // nothing, because sendNonFatalCrashEvent drops a null error.
                if (priority == Log.ERROR) {
                    sendNonFatalCrashEvent(t)
                }
            }
        }

    /**
     * Epoch milliseconds used as the start point for the duration values in the stats and
     * disconnect events.
     */
    private var elapsedTime = System.currentTimeMillis()

    fun initNonFatalCrashes() {
        // Uprooting first keeps repeated calls from planting the same tree twice. Timber throws if
        // the tree was never planted, which the catch absorbs.
        try {
            Timber.uproot(listener)
        } catch (e: Exception) {
            // Do nothing
        }
        Timber.plant(listener)
    }

    fun sendVpnConnectedEvent() {
        val event = AnalyticsEventFactory.createVpnConnectedEvent()
        sendEvent(event)
        // The reset comes after the event is sent, so the durations that follow count from this
        // connection.
        elapsedTime = System.currentTimeMillis()
    }

    fun sendVpnStatsEvent() {
        // The one-hour stats are read inside the success callback, once getOnceStats has finished.
        vpnStatsInteractor.getOnceStats().subscribeOn(Schedulers.io()).subscribe({
            val now = vpnStatsInteractor.getOneHourStats()
            // For example, 90,500 ms since elapsedTime gives a diff of 90.5 seconds.
            val diff = (System.currentTimeMillis() - elapsedTime).toDouble() / 1000
            // With zero connected time no event is sent and setLastHour is not called.
            if(now.connectedTimeNow != 0L) {
                AnalyticsEventFactory.createVpnStatsEvent(
                    now.inBytesNow,
                    now.outBytesNow,
                    now.connectedTimeNow,
                    diff
                ).also(::sendEvent)
                vpnStatsInteractor.setLastHour()
            }
        }, Timber::e)
    }

    fun sendVpnConnectingEvent(serverId: String) {
        val event = AnalyticsEventFactory.createVpnConnectingEvent(serverId)
        sendEvent(event)
    }

    fun sendVpnDisconnectedEvent() {
        // The duration is taken before the async stats load, so it ends at the moment of this
        // call.
        val diff = (System.currentTimeMillis() - elapsedTime).toDouble() / 1000
        vpnStatsInteractor.getAllStats().subscribeOn(Schedulers.io()).subscribe({
            val now = vpnStatsInteractor.getNowStats()
            AnalyticsEventFactory.createVpnDisconnectedEvent(
                now.inBytesNow,
                now.outBytesNow,
                now.connectedTimeNow,
                diff
            ).also(::sendEvent)
            // This queues a stats event for the final interval and then resets the last-hour
            // counters.
            sendVpnStatsEvent()
            vpnStatsInteractor.resetLastHour()
        }, Timber::e)
    }

    fun sendVpnConnectionErrorEvent(cause: String) {
        val event = AnalyticsEventFactory.createVpnConnectionErrorEvent(cause)
        sendEvent(event)
    }

    fun sendToggleMainButtonEvent(
        isBlockerEnabled: Boolean,
        isVpnFeatureEnabled: Boolean,
        isBlockerFeatureEnabled: Boolean
    ) {
        val event = if (isBlockerEnabled) {
            AnalyticsEventFactory.createEnableMainButtonEvent(
                isVpnFeatureEnabled,
                isBlockerFeatureEnabled
            )
        } else {
            AnalyticsEventFactory.createDisableMainButtonEvent(
                isVpnFeatureEnabled,
                isBlockerFeatureEnabled
            )
        }
        sendEvent(event)
    }

    fun sendEnableVpnEvent() {
        val event = AnalyticsEventFactory.createEnableVpnEvent()
        sendEvent(event)
    }

    fun sendDisableVpnEvent() {
        val event = AnalyticsEventFactory.createDisableVpnEvent()
        sendEvent(event)
    }

    fun sendOnboardingOpenedEvent() {
        val event = AnalyticsEventFactory.createOnboardingOpenedEvent()
        sendEvent(event)
    }

    fun sendOnboardingEndedEvent() {
        val event = AnalyticsEventFactory.createOnboardingEndedEvent()
        sendEvent(event)
    }

    fun sendAppOpenedEvent() {
        val event = AnalyticsEventFactory.createOpenAppEvent()
        sendEvent(event)
    }

    fun sendVerificationFailedEvent(error: Throwable?, email: String) {
        val event = AnalyticsEventFactory.createVerificationFailedEvent(error = error, email = email)
        sendEvent(event)
    }

    fun sendNonFatalCrashEvent(error: Throwable?) {
        val message = error?.message
        // An event is sent only for a non-null error whose message is non-empty.
        if (error != null && message != null && message.isNotEmpty()) {
            val event = AnalyticsEventFactory.createNonFatalCrashEvent(error)
            sendEvent(event)
        }
    }

    fun sendNotificationServiceRestartedEvent() {
        val event = AnalyticsEventFactory.createNotificationServiceRestartedEvent()
        sendEvent(event)
    }

    /**
     * Gateways get the same event instance in list order. An exception thrown by one gateway stops
     * the delivery to the gateways after it.
     */
    private inline fun sendEvent(event: AnalyticsEvent) =
        gateways.forEach { gateway -> gateway.sendEvent(event) }
}

/*
 * Builds the app's analytics events, each carrying the user email read from the injected
 * AppDataRepository, an event name and a Bundle payload keyed by the constants declared here. The
 * VPN events share a connection id held in this singleton for the whole process.
 * createVpnConnectingEvent starts a new random id and stores the server id in the repository. The
 * connected, stats, disconnected and error events built afterwards reuse both values, so they
 * carry a non-empty connection id only after a connecting event has run.
 */
package com.app.adTranquilityPro.analytics.domain

import androidx.core.os.bundleOf
import com.app.adTranquilityPro.app.repository.AppDataRepository
import java.util.UUID
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

object AnalyticsEventFactory: KoinComponent {
    /**
     * Payload keys that tie together the events of one VPN session.
     */
    const val SERVER_ID = "serverId"
    const val CONNECTION_ID = "connectionId"

    /**
     * Public payload key names; KEY_ENABLED below is private and is set only by the main button
     * and VPN toggle events.
     */
    const val KEY_ID = "eventId"
    const val KEY_EVENT_TIME = "timestamp"
    const val KEY_VPN_ENABLED = "vpnEnabled"
    const val KEY_PUSHBLOCKER_ENABLED = "pushBlockerEnabled"
    const val KEY_IN_BYTES = "inBytes"
    const val KEY_OUT_BYTES = "outBytes"
    const val KEY_CONNECTED_TIME = "connectionTime"
    const val KEY_ERROR = "error"
    const val KEY_EMAIL = "email"
    const val KEY_VERSION_NAME = "versionName"
    const val KEY_VERSION_CODE = "versionCode"
    private const val KEY_ENABLED = "enabled"

    /**
     * Event names passed as eventKey; each one is used by exactly one builder method below.
     */
    private const val EVENT_VPN_STATS = "vpn_usage_stats"
    private const val EVENT_VPN_CONNECTED = "vpn_connected"
    private const val EVENT_VPN_CONNECTING = "vpn_connecting"
    private const val EVENT_VPN_DISCONNECTED = "vpn_disconnected"
    private const val EVENT_VPN_CONNECTION_ERROR = "vpn_connection_error"
    private const val EVENT_ENABLE_MAIN_BUTTON = "main_CTA_enabled"
    private const val EVENT_DISABLE_MAIN_BUTTON = "main_CTA_disabled"
    private const val EVENT_ENABLE_VPN = "VPN_enabled"
    private const val EVENT_DISABLE_VPN = "VPN_disabled"
    private const val EVENT_VERIFICATION_FAILED = "email_verification_failed"
    private const val EVENT_OPEN_APP = "application_opened"
    private const val EVENT_NOTIFICATION_SERVICE_RESTARTED = "notification_service_retarted"
    private const val EVENT_ONBOARDING_OPENED = "Onboarding_screen_accessed"
    private const val EVENT_ONBOARDING_ENDED = "Main_screen_accessed"
    private const val EVENT_NON_FATAL_CRASH = "non_fatal_crash"

    /**
     * Payload key for the session duration; it is mutable, so reassigning it changes the key in
     * every later disconnected and stats event.
     */
    var DURATION = "duration"
    /**
     * Connection id of the current VPN session; it stays empty until the first connecting event
     * and is replaced by each new one.
     */
    var connectionId = ""

    /**
     * Resolved through Koin on first access, so Koin must be started before any builder runs.
     */
    private val appDataRepository: AppDataRepository by inject()

    /**
     * The new id and the server id are stored before the payload is built, and the server id is
     * read back from the repository, so this event and the later session events agree. For
     * example, connecting to server A and then to server B gives two different ids, and later
     * events carry B.
     */
    fun createVpnConnectingEvent(serverId: String): AnalyticsEvent {
        connectionId = UUID.randomUUID().toString()
        appDataRepository.serverId = serverId
        return DefaultAnalyticsEvent(
            eventKey = EVENT_VPN_CONNECTING,
            userEmail = appDataRepository.userEmail,
            payload = bundleOf(
                CONNECTION_ID to connectionId,
                SERVER_ID to appDataRepository.serverId
            )
        )
    }

    /**
     * Reuses the id and server id from the last connecting event without changing them.
     */
    fun createVpnConnectedEvent(): AnalyticsEvent {
        return DefaultAnalyticsEvent(
            eventKey = EVENT_VPN_CONNECTED,
            userEmail = appDataRepository.userEmail,
            payload = bundleOf(
                CONNECTION_ID to connectionId,
                SERVER_ID to appDataRepository.serverId
            )
        )
    }

    /**
     * The Long counters stay Long in the Bundle, so the converter writes them as JSON numbers
     * beside the session id and server id.
     */
    fun createVpnDisconnectedEvent(
        inBytes: Long,
        outBytes: Long,
        connectedTimestamp: Long,
        duration: Double
    ): AnalyticsEvent {
        return DefaultAnalyticsEvent(
            eventKey = EVENT_VPN_DISCONNECTED,
            userEmail = appDataRepository.userEmail,
            payload = bundleOf(
                KEY_IN_BYTES to inBytes,
                KEY_OUT_BYTES to outBytes,
                KEY_CONNECTED_TIME to connectedTimestamp,
                CONNECTION_ID to connectionId,
                SERVER_ID to appDataRepository.serverId,
                DURATION to duration
            )
        )
    }

    /**
     * Same payload as the disconnected event under a different name, so a stats report and a
     * disconnect can be told apart only by event key.
     */
    fun createVpnStatsEvent(
        inBytes: Long,
        outBytes: Long,
        connectedTimestamp: Long,
        duration: Double
    ): AnalyticsEvent {
        return DefaultAnalyticsEvent(
            eventKey = EVENT_VPN_STATS,
            userEmail = appDataRepository.userEmail,
            payload = bundleOf(
                KEY_IN_BYTES to inBytes,
                KEY_OUT_BYTES to outBytes,
                KEY_CONNECTED_TIME to connectedTimestamp,
                DURATION to duration,
                CONNECTION_ID to connectionId,
                SERVER_ID to appDataRepository.serverId
            )
        )
    }

    /**
     * The error text goes in as given, next to the current session id and server id.
     */
    fun createVpnConnectionErrorEvent(error: String): AnalyticsEvent {
        return DefaultAnalyticsEvent(
            eventKey = EVENT_VPN_CONNECTION_ERROR,
            userEmail = appDataRepository.userEmail,
            payload = bundleOf(
                KEY_ERROR to error,
                CONNECTION_ID to connectionId,
                SERVER_ID to appDataRepository.serverId
            )
        )
    }

    /**
     * The enabled flag is fixed to true here and false in the disable variant, while both variants
     * carry the two feature states passed in.
     */
    fun createEnableMainButtonEvent(
        isVpnFeatureEnabled: Boolean,
        isBlockerFeatureEnabled: Boolean
    ): AnalyticsEvent {
        return DefaultAnalyticsEvent(
            eventKey = EVENT_ENABLE_MAIN_BUTTON,
            userEmail = appDataRepository.userEmail,
            payload = bundleOf(
                KEY_ENABLED to true,
                KEY_VPN_ENABLED to isVpnFeatureEnabled,
                KEY_PUSHBLOCKER_ENABLED to isBlockerFeatureEnabled
            )
        )
    }

    fun createDisableMainButtonEvent(
        isVpnFeatureEnabled: Boolean,
        isBlockerFeatureEnabled: Boolean
    ): AnalyticsEvent {
        return DefaultAnalyticsEvent(
            eventKey = EVENT_DISABLE_MAIN_BUTTON,
            userEmail = appDataRepository.userEmail,
            payload = bundleOf(
                KEY_ENABLED to false,
                KEY_VPN_ENABLED to isVpnFeatureEnabled,
                KEY_PUSHBLOCKER_ENABLED to isBlockerFeatureEnabled
            )
        )
    }

    /**
     * Toggle events carry only the enabled flag, which is true here and false in
     * createDisableVpnEvent.
     */
    fun createEnableVpnEvent(): AnalyticsEvent {
        return DefaultAnalyticsEvent(
            eventKey = EVENT_ENABLE_VPN,
            userEmail = appDataRepository.userEmail,
            payload = bundleOf(
                KEY_ENABLED to true
            )
        )
    }

    fun createDisableVpnEvent(): AnalyticsEvent {
        return DefaultAnalyticsEvent(
            eventKey = EVENT_DISABLE_VPN,
            userEmail = appDataRepository.userEmail,
            payload = bundleOf(
                KEY_ENABLED to false
            )
        )
    }

    /**
     * The email argument is added to the payload alongside the repository's stored email, and a
     * null error or null message becomes an empty string.
     */
    fun createVerificationFailedEvent(
        error: Throwable?,
        email: String
    ): AnalyticsEvent {
        return DefaultAnalyticsEvent(
            eventKey = EVENT_VERIFICATION_FAILED,
            userEmail = appDataRepository.userEmail,
            payload = bundleOf(
                KEY_ERROR to (error?.message ?: ""),
                KEY_EMAIL to email
            )
        )
    }

    fun createOnboardingOpenedEvent(): AnalyticsEvent {
        return DefaultAnalyticsEvent(
            eventKey = EVENT_ONBOARDING_OPENED,
            userEmail = appDataRepository.userEmail
        )
    }

    fun createOnboardingEndedEvent(): AnalyticsEvent {
        return DefaultAnalyticsEvent(
            eventKey = EVENT_ONBOARDING_ENDED,
            userEmail = appDataRepository.userEmail
        )
    }

    fun createOpenAppEvent(): AnalyticsEvent {
        return DefaultAnalyticsEvent(
            eventKey = EVENT_OPEN_APP,
            userEmail = appDataRepository.userEmail
        )
    }

    /**
     * A null throwable yields an empty error string; otherwise toMessage sets the text layout.
     */
    fun createNonFatalCrashEvent(error: Throwable?): AnalyticsEvent {
        return DefaultAnalyticsEvent(
            eventKey = EVENT_NON_FATAL_CRASH,
            userEmail = appDataRepository.userEmail,
            payload = bundleOf(
                KEY_ERROR to error.toMessage()
            )
        )
    }

    fun createNotificationServiceRestartedEvent(): AnalyticsEvent {
        return DefaultAnalyticsEvent(
            eventKey = EVENT_NOTIFICATION_SERVICE_RESTARTED,
            userEmail = appDataRepository.userEmail
        )
    }


    /**
     * Writes the simple class name, then the message if present, then one stack frame per line,
     * each part ending in a newline except the last frame. For example, an IllegalStateException
     * with message boom and two frames gives four lines: the name, boom, and the two frames.
     */
    private fun Throwable?.toMessage(): String {
        return this?.let {
            StringBuilder().apply {
                append(it.javaClass.simpleName)
                append("\n")
                if (it.message != null) {
                    append(it.message)
                    append("\n")
                }
                append(it.stackTrace.joinToString("\n"))
            }.toString()
        } ?: ""
    }
}

/*
 * Defines an analytics event that carries a user email. Its payload is rebuilt on every read with
 * the email, the current time, a random ID and the version name and code.
 */
package com.app.adTranquilityPro.analytics.domain

import android.os.Bundle
import androidx.core.os.bundleOf
import java.util.UUID

data class DefaultAnalyticsEvent(
    override val eventKey: String,
    private val userEmail: String,
    private val payload: Bundle? = null
) : AnalyticsEvent {

    /**
     * Because this getter runs on each access, every read gives a new timestamp and UUID.
     */
    override val eventPayload: Bundle? get() = wrapEventPayload()

    private fun wrapEventPayload(): Bundle =
            payload?.apply {
                putString(AnalyticsEventFactory.KEY_EMAIL, userEmail)
                putLong(AnalyticsEventFactory.KEY_EVENT_TIME, System.currentTimeMillis())
                putString(AnalyticsEventFactory.KEY_ID, UUID.randomUUID().toString())
                putString(AnalyticsEventFactory.KEY_VERSION_NAME, "1.6.3")
                putInt(AnalyticsEventFactory.KEY_VERSION_CODE, 180)
            }
                ?: bundleOf(
                AnalyticsEventFactory.KEY_EMAIL to userEmail,
                AnalyticsEventFactory.KEY_EVENT_TIME to System.currentTimeMillis(),
                AnalyticsEventFactory.KEY_ID to UUID.randomUUID().toString(),
                AnalyticsEventFactory.KEY_VERSION_NAME to "1.6.3",
                AnalyticsEventFactory.KEY_VERSION_CODE to 180
        )
}

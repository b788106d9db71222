package com.app.adTranquilityPro.analytics.domain

import android.os.Bundle
import androidx.core.os.bundleOf
import java.util.UUID

data class DefaultAnalyticsEvent(
    override val eventKey: String,
    private val userEmail: String,
    private val payload: Bundle? = null
) : AnalyticsEvent {

    override val eventPayload: Bundle? get() = wrapEventPayload()

    private fun wrapEventPayload(): Bundle =
            payload?.apply {
                putString("email", userEmail)
                putLong("timestamp", System.currentTimeMillis())
                putString("eventId", UUID.randomUUID().toString())
                putString("versionName", "1.6.3")
                putInt("versionCode", 180)
            }
                ?: bundleOf(
                "email" to userEmail,
                "timestamp" to System.currentTimeMillis(),
                "eventId" to UUID.randomUUID().toString(),
                "versionName" to "1.6.3",
                "versionCode" to 180
        )
}

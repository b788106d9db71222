/*
 * Passes each event straight to Firebase Analytics, using its key as the event name and its
 * payload as the parameters.
 */
package com.app.adTranquilityPro.analytics.gateway

import com.app.adTranquilityPro.analytics.domain.AnalyticsEvent
import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseAnalyticsEventTrackerGateway(
    private val firebaseAnalytics: FirebaseAnalytics
) : AnalyticsEventTrackerGateway {

    override fun sendEvent(event: AnalyticsEvent) {
        firebaseAnalytics.logEvent(event.eventKey, event.eventPayload)
    }
}

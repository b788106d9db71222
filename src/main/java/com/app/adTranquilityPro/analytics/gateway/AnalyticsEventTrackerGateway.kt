/*
 * Declares the single call each analytics destination implements to take an event.
 */
package com.app.adTranquilityPro.analytics.gateway

import com.app.adTranquilityPro.analytics.domain.AnalyticsEvent

interface AnalyticsEventTrackerGateway {
    fun sendEvent(event: AnalyticsEvent)
}

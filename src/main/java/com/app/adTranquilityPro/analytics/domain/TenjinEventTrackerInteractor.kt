/*
 * Wraps a single TenjinEventTrackerGateway and forwards each event to it through a private
 * sendEvent.
 */
package com.app.adTranquilityPro.analytics.domain

import com.app.adTranquilityPro.analytics.gateway.TenjinEventTrackerGateway

class TenjinEventTrackerInteractor(
    private val tenjinGateway: TenjinEventTrackerGateway,
) {

    private fun sendEvent(event: AnalyticsEvent) = tenjinGateway.sendEvent(event)
}

/*
 * Describes an analytics event as a name key plus an optional Bundle of extra values.
 */
package com.app.adTranquilityPro.analytics.domain

import android.os.Bundle

interface AnalyticsEvent {
    val eventKey: String
    val eventPayload: Bundle?
}

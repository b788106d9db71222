/*
 * Defines an event whose key and optional payload are passed through unchanged, with no metadata
 * added.
 */
package com.app.adTranquilityPro.analytics.domain

import android.os.Bundle

data class TenjinAnalyticsEvent(
    override val eventKey: String,
    override val eventPayload: Bundle? = null
) : AnalyticsEvent

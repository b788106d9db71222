/*
 * Forwards analytics events to the Tenjin SDK, choosing which Tenjin event call to make from the
 * payload's "value" entry. One SDK instance is created and connected at construction, then shared
 * by every send.
 */
package com.app.adTranquilityPro.analytics.gateway

import android.content.Context
import com.app.adTranquilityPro.R
import com.app.adTranquilityPro.analytics.domain.AnalyticsEvent
import com.tenjin.android.TenjinSDK

class TenjinEventTrackerGateway(context: Context) : AnalyticsEventTrackerGateway {

    /**
     * The API key comes from string resources, and connect() runs right away, so building this
     * gateway starts the SDK session before any sendEvent call.
     */
    private val tenjin = TenjinSDK
        .getInstance(context, context.resources.getString(R.string.tenjin_api_key)).apply {
            connect()
        }

    override fun sendEvent(event: AnalyticsEvent) {
        val eventPayload = event.eventPayload
        if (eventPayload == null) {
            sendEventWithKey(event.eventKey)
        } else {
            // Only the "value" key is read, and any other payload entries are ignored; {"value":
            // 3} goes to the Int overload.
            when (val value = eventPayload["value"]) {
                is String -> {
                    sendEventWithStringValue(event.eventKey, value)
                }
                is Int -> {
                    sendEventWithIntValue(event.eventKey, value)
                }
                null -> {
                    // a payload without a value sends the event's name alone
                    sendEventWithKey(event.eventKey)
                }
                else -> {
                    // Other types are sent as text; a Double 2.5 becomes "2.5".
                    sendEventWithStringValue(event.eventKey, value.toString())
                }
            }
        }
    }

    private fun sendEventWithKey(eventKey: String) {
        tenjin.eventWithName(eventKey)
    }

    private fun sendEventWithStringValue(eventKey: String, eventStringValue: String) {
        tenjin.eventWithNameAndValue(eventKey, eventStringValue)
    }

    private fun sendEventWithIntValue(eventKey: String, eventIntValue: Int) {
        tenjin.eventWithNameAndValue(eventKey, eventIntValue)
    }
}

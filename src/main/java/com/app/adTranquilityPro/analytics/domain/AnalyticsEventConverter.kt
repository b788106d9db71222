/*
 * Turns analytics events into stored entities stamped with a fresh random UUID and the current
 * wall-clock time. It also turns stored entities into Gson JSON objects for a server request, one
 * object per entity, in list order, each holding the event name under "event" and the payload
 * entries beside it.
 */
package com.app.adTranquilityPro.analytics.domain

import com.app.adTranquilityPro.analytics.db.AnalyticsEventEntity
import com.google.gson.JsonObject
import java.util.UUID

class AnalyticsEventConverter {
    fun toEntity(event: AnalyticsEvent): AnalyticsEventEntity {
        return AnalyticsEventEntity(
            id = UUID.randomUUID().toString(),
            eventTime = System.currentTimeMillis(),
            eventName = event.eventKey,
            eventPayload = event.eventPayload
        )
    }

    fun toServerRequest(events: List<AnalyticsEventEntity>): List<JsonObject> {
        return events.map(::toJsonObject)
    }

    fun toJsonObject(event: AnalyticsEventEntity): JsonObject {
        return JsonObject().apply {
            addProperty("event", event.eventName)
            val eventPayload = event.eventPayload
            // Booleans and numbers keep their JSON type, and every other payload value is written
            // as its toString text.
            eventPayload?.keySet()?.forEach { key ->
                when (val value = eventPayload[key]!!) {
                    is Boolean -> addProperty(key, value)
                    is Number -> addProperty(key, value)
                    else -> addProperty(key, value.toString())
                }
            }
        }
    }
}

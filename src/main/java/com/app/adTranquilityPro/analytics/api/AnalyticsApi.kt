/*
 * Contract for uploading a batch of JSON analytics events, signalling success or failure.
 */
package com.app.adTranquilityPro.analytics.api

import com.google.gson.JsonObject
import io.reactivex.rxjava3.core.Completable

interface AnalyticsApi {
    fun sendAnalyticsEvents(events: List<JsonObject>): Completable
}

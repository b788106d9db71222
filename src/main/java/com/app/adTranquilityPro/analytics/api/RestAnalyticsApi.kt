/*
 * Sends analytics events by serializing the whole list into one JSON array and posting it to a
 * relative path with Fuel. The result is converted to the RxJava 3 Completable that the interface
 * returns.
 */
package com.app.adTranquilityPro.analytics.api

import com.app.adTranquilityPro.app.extensions.toV3Completable
import com.github.kittinunf.fuel.httpPost
import com.github.kittinunf.fuel.rx.rxCompletable
import com.google.gson.Gson
import com.google.gson.JsonObject
import io.reactivex.rxjava3.core.Completable

class RestAnalyticsApi constructor(private val gson: Gson) : AnalyticsApi {

    override fun sendAnalyticsEvents(events: List<JsonObject>): Completable {

        val eventsData = gson.toJson(events)
        return "/api/v1/analytics"
            .httpPost()
            .body(eventsData)
            .apply {
                // Clearing drops any headers already on the request, so the JSON content type is
                // the only one set here.
                headers.clear()
                appendHeader("Content-type", "application/json")
            }
            .rxCompletable()
            .toV3Completable()
    }
}

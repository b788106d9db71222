/*
 * Posts a push token request as a JSON body and exposes the HTTP outcome as an RxJava 3
 * Completable, converting from the Rx type Fuel returns.
 */
package com.app.adTranquilityPro.pushmessages.api

import com.app.adTranquilityPro.app.extensions.toV3Completable
import com.app.adTranquilityPro.pushmessages.api.request.PushTokenRequest
import com.github.kittinunf.fuel.httpPost
import com.github.kittinunf.fuel.rx.rxCompletable
import com.google.gson.Gson
import io.reactivex.rxjava3.core.Completable

class RestPushTokenApi(private val gson: Gson) : PushTokenApi {

    override fun sendToken(body: PushTokenRequest): Completable {
        return "/api/v1/users/set-fcm-token".httpPost()
            .body(gson.toJson(body))
            .apply {
                // Clears the request's headers before adding the JSON content type, so earlier
                // headers on this request are dropped.
                headers.clear()
                appendHeader("Content-type", "application/json")
            }
            .rxCompletable().toV3Completable()
    }

}

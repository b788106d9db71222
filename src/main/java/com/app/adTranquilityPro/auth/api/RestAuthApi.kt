/*
 * Implements AuthApi with a Fuel GET whose response body Gson parses into TokenResponse, adapted
 * to an RxJava 3 Single.
 */
package com.app.adTranquilityPro.auth.api

import com.app.adTranquilityPro.app.extensions.toV3Single
import com.app.adTranquilityPro.auth.api.response.TokenResponse
import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.fuel.gson.gsonDeserializer
import com.github.kittinunf.fuel.rx.rxResponseObject
import com.google.gson.Gson
import io.reactivex.rxjava3.core.Single

class RestAuthApi : AuthApi {

    override fun getToken(deviceId: String, installationId: String): Single<TokenResponse> {
        // The relative path is resolved against Fuel's base path, and both ids are sent as query
        // parameters.
        return "/api/v1/users/token".httpGet(
            listOf(
                "deviceId" to deviceId,
                "installationId" to installationId
            )
        ).rxResponseObject(gsonDeserializer<TokenResponse>(Gson()))
            .toV3Single()
    }
}

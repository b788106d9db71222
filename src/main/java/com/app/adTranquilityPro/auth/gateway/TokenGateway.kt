/*
 * Requests a token from the auth API and maps the response to a plain string, so callers never
 * handle the response type.
 */
package com.app.adTranquilityPro.auth.gateway

import com.app.adTranquilityPro.auth.api.AuthApi
import com.app.adTranquilityPro.auth.domain.TokenConverter

import io.reactivex.rxjava3.core.Single

class TokenGateway(private val authApi: AuthApi, private val tokenConverter: TokenConverter) {
    fun getToken(deviceId: String, installationId: String): Single<String> {
        return authApi.getToken(deviceId, installationId)
            .map { tokenConverter.fromRemote(it) }
    }
}

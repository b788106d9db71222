/*
 * Builds a PushTokenRequest with email first and token second, the reverse of sendTokenToServer's
 * parameter order, and returns the API's Completable unchanged.
 */
package com.app.adTranquilityPro.pushmessages.repository

import com.app.adTranquilityPro.pushmessages.api.PushTokenApi
import com.app.adTranquilityPro.pushmessages.api.request.PushTokenRequest
import io.reactivex.rxjava3.core.Completable

class PushTokenRepository(private val api: PushTokenApi) {
    fun sendTokenToServer(token: String, email: String): Completable =
        api.sendToken(PushTokenRequest(email, token))
}

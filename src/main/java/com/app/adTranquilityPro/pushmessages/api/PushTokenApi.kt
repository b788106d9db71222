/*
 * Contract for sending a push token request; the returned Completable signals success or failure.
 */
package com.app.adTranquilityPro.pushmessages.api

import com.app.adTranquilityPro.pushmessages.api.request.PushTokenRequest
import io.reactivex.rxjava3.core.Completable

interface PushTokenApi {

    fun sendToken(body: PushTokenRequest): Completable

}

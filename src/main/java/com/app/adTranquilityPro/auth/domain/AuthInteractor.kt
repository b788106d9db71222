/*
 * Returns the stored token when one is saved; otherwise it requests a token remotely using the
 * device and installation ids.
 */
package com.app.adTranquilityPro.auth.domain

import com.app.adTranquilityPro.auth.gateway.TokenGateway
import com.app.adTranquilityPro.subscriptions.db.SubscriptionsPreferences

import io.reactivex.rxjava3.core.Single

class AuthInteractor (
    private val subscriptionsPreferences: SubscriptionsPreferences,
    private val tokenGateway: TokenGateway,
) {
    /**
     * An empty stored token triggers the remote call, and the fetched value is not saved here.
     */
    fun getToken(deviceId: String, installationId: String): Single<String> = when(token.isEmpty()){
            true -> tokenGateway.getToken(deviceId, installationId)
            false -> Single.just(token)
    }

    /**
     * This is read again on every access, so changes to the preferences are picked up.
     */
    private val token
        get() = subscriptionsPreferences.token
}

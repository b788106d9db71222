/*
 * Contract for fetching an auth token for a device and installation as a single-value Rx stream.
 */
package com.app.adTranquilityPro.auth.api

import com.app.adTranquilityPro.auth.api.response.TokenResponse
import io.reactivex.rxjava3.core.Single

interface AuthApi {
    fun getToken(deviceId: String, installationId: String): Single<TokenResponse>
}

/*
 * Fuel-style interceptor: given the next handler, it returns a handler that sets the header and
 * then delegates.
 */
package com.app.adTranquilityPro

import com.github.kittinunf.fuel.core.Request

// Adds the subscription bearer token to every outgoing request.
internal class AdTranquilityAppTokenInterceptorClosure(
        private val app: AdTranquilityApp,
        ) : ((Request) -> Request) -> ((Request) -> Request) {
    /**
     * The token is read on each request, so a new token applies to later calls.
     */
    override fun invoke(next: (Request) -> Request): (Request) -> Request = { req ->
        req.header(mapOf("Authorization" to "Bearer ${app.subscriptionInteractor.getToken()}"))
        next(req)
    }
}

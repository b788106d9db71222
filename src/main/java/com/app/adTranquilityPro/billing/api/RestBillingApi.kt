/*
 * Posts a purchase verification request as Gson-built JSON and exposes the outcome as an RxJava 3
 * Completable.
 */
package com.app.adTranquilityPro.billing.api

import com.app.adTranquilityPro.app.extensions.toV3Completable
import com.app.adTranquilityPro.billing.api.request.VerifyPurchaseRequest
import com.github.kittinunf.fuel.httpPost
import com.github.kittinunf.fuel.rx.rxCompletable
import com.google.gson.Gson

import io.reactivex.rxjava3.core.Completable

class RestBillingApi(
    private val gson: Gson,
) : BillingApi {
    override fun verifyPurchase(request: VerifyPurchaseRequest): Completable {
        // The path is relative, so Fuel resolves it against its configured base path.
        return "/api/v1/in-app-payments/verify-purchases"
            .httpPost()
            .body(gson.toJson(request))
            .also {
                // Clearing the headers first leaves Content-type as the only header set on this
                // request.
                it.headers.clear()
                it.appendHeader("Content-type", "application/json")
            }
            .rxCompletable()
            .toV3Completable()
    }
}

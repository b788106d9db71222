/*
 * Contract for sending purchases to a server for verification, reporting only success or failure.
 */
package com.app.adTranquilityPro.billing.api

import com.app.adTranquilityPro.billing.api.request.VerifyPurchaseRequest

import io.reactivex.rxjava3.core.Completable

interface BillingApi {
    fun verifyPurchase(request: VerifyPurchaseRequest): Completable
}

/*
 * Possible outcomes of a purchase attempt. Success also records whether the server request
 * succeeded.
 */
package com.app.adTranquilityPro.billing.domain

sealed class PurchaseStatus {
    data class Success(val serverRequestSuccess: Boolean) : PurchaseStatus()
    object Failed : PurchaseStatus()
    object Cancelled : PurchaseStatus()
    object Unknown : PurchaseStatus()
}

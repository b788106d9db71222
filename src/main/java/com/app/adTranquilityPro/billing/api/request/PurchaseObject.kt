/*
 * Pairs one subscription id with its purchase token for verification.
 */
package com.app.adTranquilityPro.billing.api.request

data class PurchaseObject (
    val subscriptionId: String,
    val purchaseToken: String
)

/*
 * Holds one plan's display prices, trial and popularity flags, plan type and an optional billing
 * SKU.
 */
package com.app.adTranquilityPro.subscriptions.ui.plans

import com.android.billingclient.api.SkuDetails

data class PlanInfo(
    val hasTrial: Boolean,
    val totalPrice: String,
    val totalPriceWithoutDiscount: String,
    val periodPrice: String,
    val type: PlanType,
    val isPopular: Boolean,
    val currencyCode: String,
    val skuDetails: SkuDetails?
)

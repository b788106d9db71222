/*
 * Request body serialized to JSON: device, locale and install details plus the list of purchases
 * to verify.
 */
package com.app.adTranquilityPro.billing.api.request

/**
 * The referrer fields and install time are nullable, while limitAdTracking is carried as a string.
 */
data class VerifyPurchaseRequest(
    val email: String,
    val advertisingId: String,
    val limitAdTracking: String,
    val osVersion: String,
    val appVersion: String,
    val country: String,
    val osVersionRelease: String,
    val buildId: String,
    val locale: String,
    val deviceModel: String,
    val referrer: String?,
    val referrerClickTime: Long?,
    val appInstallTime: Long?,
    val purchases: List<PurchaseObject>
)

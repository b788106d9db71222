/*
 * One plan's parsed state; every field is nullable.
 */
package com.app.adTranquilityPro.subscriptions.api.response

data class SubscriptionInfoResponse(val inApp: Boolean?, val status: String?, val dueDate: String?)

/*
 * Gson fills the two plans from the JSON keys "SS" and "PS".
 */
package com.app.adTranquilityPro.subscriptions.api.response

import com.google.gson.annotations.SerializedName

data class SubscriptionsInfoResponse(
	@SerializedName("SS") val spamSecurity: SubscriptionInfoResponse,
	@SerializedName("PS") val privacySecurity: SubscriptionInfoResponse
)

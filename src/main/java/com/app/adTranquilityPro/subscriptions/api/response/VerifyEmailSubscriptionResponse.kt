/*
 * Models the reply to a subscription lookup: a status string, a message and optional per-plan
 * details.
 */
package com.app.adTranquilityPro.subscriptions.api.response

import androidx.annotation.StringDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

data class VerifyEmailSubscriptionResponse(
	@Status val status: String,
	val message: String,
	val subscriptions: SubscriptionsInfoResponse?
) {

	companion object {
		const val STATUS_FAILED = "failed"
		const val STATUS_SUCCESS = "success"
	}

	/**
	 * Status is a lint-time restriction to the two constants; Gson does not enforce it when
	 * parsing.
	 */
	@StringDef(STATUS_FAILED, STATUS_SUCCESS)
	@Retention(AnnotationRetention.RUNTIME)
	annotation class Status

	/**
	 * Only the exact "failed" value counts; any other status reads as not invalid.
	 */
	val hasInvalidSubscription: Boolean
		get() = status == STATUS_FAILED

}

/*
 * Describes how one subscription flag moved between an old and a new value.
 */
package com.app.adTranquilityPro.subscriptions.api.response

sealed class SubscriptionDiffStatus {

	companion object {
		/**
		 * Equal values give NotChanged; true then false gives GotDisabled; only false then true
		 * reaches GotEnabled.
		 */
		fun fromValues(old: Boolean, new: Boolean) = when {
				old == new -> NotChanged
				old && !new -> GotDisabled
				else -> GotEnabled
			}
	}

	object GotEnabled : SubscriptionDiffStatus()
	object GotDisabled : SubscriptionDiffStatus()
	object NotChanged : SubscriptionDiffStatus()

	val hasChanged: Boolean
		get() = this !is NotChanged

	/**
	 * NotChanged maps to false even when both values were true.
	 */
	fun toBoolean(): Boolean = when (this) {
		NotChanged -> false
		GotDisabled -> false
		GotEnabled -> true
	}

}

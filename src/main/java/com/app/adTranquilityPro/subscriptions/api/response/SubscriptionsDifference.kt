/*
 * Bundles per-plan change states with the overall active and paused flags.
 */
package com.app.adTranquilityPro.subscriptions.api.response

data class SubscriptionsDifference(
	val userSubscription: SubscriptionDiffStatus,
	val privacyPlan: SubscriptionDiffStatus,
	val spamPlan: SubscriptionDiffStatus,
	val hasActiveSubscription: Boolean,
	val hasPausedSubscription: Boolean
)

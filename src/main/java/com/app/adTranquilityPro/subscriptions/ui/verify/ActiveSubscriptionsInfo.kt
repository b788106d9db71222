/*
 * Pairs the privacy and spam plan statuses and derives whether either plan is active or paused.
 */
package com.app.adTranquilityPro.subscriptions.ui.verify

import com.app.adTranquilityPro.subscriptions.domain.SubscriptionStatus

data class ActiveSubscriptionsInfo(
    val privacyPlanInfo: SubscriptionStatus,
    val spamPlanInfo: SubscriptionStatus
) {
    val hasSubscriptions: Boolean
        get() = privacyPlanInfo.isActive || spamPlanInfo.isActive

    /**
     * Recomputed on every read from both statuses.
     */
    val hasPausedSubscriptions: Boolean
        get() = privacyPlanInfo.isPaused || spamPlanInfo.isPaused
}

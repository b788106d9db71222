package com.app.adTranquilityPro.subscriptions.domain

/**
 * Class with information about subscriptions state.
 *
 * [hasInvalidSubscription] tells if at least one of the subscriptions has invalid state of failure.
 * [spamSubscription] is the status of the spam subscription.
 * [privacySubscription] is the status of the privacy subscription.
 */
data class Subscriptions(
    val hasInvalidSubscription: Boolean,
    val spamSubscription: SubscriptionStatus,
    val privacySubscription: SubscriptionStatus) {

    val areAllPaused: Boolean
        get() = spamSubscription.isPaused && privacySubscription.isPaused

    val isAnyPaused: Boolean
        get() = spamSubscription.isPaused || privacySubscription.isPaused

    val areAllCancelled: Boolean
        get() = spamSubscription.isCancelled && privacySubscription.isCancelled
}

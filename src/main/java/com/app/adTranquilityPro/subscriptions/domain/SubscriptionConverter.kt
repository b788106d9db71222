/*
 * Maps a verify-email response into a Subscriptions value holding the upsell decision and a status
 * for each of the two plans.
 */
package com.app.adTranquilityPro.subscriptions.domain

import com.app.adTranquilityPro.subscriptions.api.response.VerifyEmailSubscriptionResponse

class SubscriptionConverter {
    fun fromRemote(response: VerifyEmailSubscriptionResponse): Subscriptions {
        val spam = SubscriptionStatus.fromInfo(response.subscriptions?.spamSecurity)
        val privacy = SubscriptionStatus.fromInfo(response.subscriptions?.privacySecurity)

        val invalidAll = !spam.isActive && !privacy.isActive
        val paused = spam.isPaused || privacy.isPaused
        // Upsell shows when the server flags an invalid subscription, or when neither plan is
        // active and neither is paused; both plans inactive with spam paused gives false unless
        // that flag is set.
        val showUpsell = response.hasInvalidSubscription || (invalidAll && !paused)

        return Subscriptions(
            showUpsell,
            spam,
            privacy,
        )
    }
}

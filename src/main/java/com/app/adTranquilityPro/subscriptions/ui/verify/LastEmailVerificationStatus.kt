/*
 * Last email check result: None, or the checked email and whether it has a subscription.
 */
package com.app.adTranquilityPro.subscriptions.ui.verify

sealed class LastEmailVerificationStatus {
    object None : LastEmailVerificationStatus()

    data class VerificationStatus(
        val email: String,
        val hasSubscription: Boolean
    ) : LastEmailVerificationStatus()
}

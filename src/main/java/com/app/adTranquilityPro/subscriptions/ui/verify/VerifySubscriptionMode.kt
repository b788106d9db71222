/*
 * Two Parcelable singleton modes that can be passed in a Bundle.
 */
package com.app.adTranquilityPro.subscriptions.ui.verify

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Sealed, so an exhaustive when needs only SignIn and FreeTrial branches.
 */
sealed class VerifySubscriptionMode: Parcelable {
    @Parcelize
    object SignIn : VerifySubscriptionMode()

    @Parcelize
    object FreeTrial : VerifySubscriptionMode()
}

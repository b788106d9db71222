/*
 * Closed set of four startup outcomes produced by the splash status check.
 */
package com.app.adTranquilityPro.app.ui.splash

sealed class UserStatus {
    object UnknownUser : UserStatus()
    object SubscriptionEnded : UserStatus()
    object NoNotificationPermissions : UserStatus()
    object LoggedInUser : UserStatus()
}

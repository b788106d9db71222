/*
 * Two states for a top date label: hidden, or shown with its text.
 */
package com.app.adTranquilityPro.notificationblocker.ui.list.data

sealed class TopDateIndicatorState {
    object NotVisible : TopDateIndicatorState()
    data class Visible(val date: String) : TopDateIndicatorState()
}

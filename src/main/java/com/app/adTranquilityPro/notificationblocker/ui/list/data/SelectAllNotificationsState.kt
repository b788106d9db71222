/*
 * Three select-all states: hidden, shown and checked, or shown and unchecked.
 */
package com.app.adTranquilityPro.notificationblocker.ui.list.data

sealed class SelectAllNotificationsState {
    object NotVisible : SelectAllNotificationsState()
    object VisibleSelected : SelectAllNotificationsState()
    object VisibleNotSelected : SelectAllNotificationsState()
}

/*
 * Selection state is either Disabled or Enabled with a set of selected notification ids. The
 * helpers treat Disabled as having no selection, so they return false, an empty list or skip the
 * action.
 */
package com.app.adTranquilityPro.notificationblocker.ui.list.data

sealed class SelectMode {
    object Disabled: SelectMode()
    data class Enabled(val selectedNotifications: Set<Long>) : SelectMode()

    fun isSelectModeEnabled() = this is Enabled
    fun getNotificationsIds() = if (this is Enabled) selectedNotifications.toList() else emptyList()

    fun containsNotificationId(id: Long) = when(this) {
        is Disabled -> false
        is Enabled -> selectedNotifications.contains(id)
    }

    fun actionIfEnabledState(action: (Enabled) -> Unit) {
        if (this is Enabled) {
            action(this)
        }
    }
}

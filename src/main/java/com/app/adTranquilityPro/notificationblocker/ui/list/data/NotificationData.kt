/*
 * Row model for the blocked-notification list: either a notification Item, whose title may be
 * null, or a Divider carrying a date label.
 */
package com.app.adTranquilityPro.notificationblocker.ui.list.data

sealed class NotificationData {
    data class Item(
        val id: Long,
        val applicationName: String,
        val packageName: String,
        val title: String?,
        val timeSinceNotificationPosted: String,
        val systemTimeMillis: Long
    ) : NotificationData()

    data class Divider(val readableDate: String) : NotificationData()
}

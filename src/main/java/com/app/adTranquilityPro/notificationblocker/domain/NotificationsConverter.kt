/*
 * Copies notification fields one to one between the stored NotificationEntity and the domain
 * Notification, in both directions. The list overload maps each element through the single-item
 * overload, so an empty list yields an empty list.
 */
package com.app.adTranquilityPro.notificationblocker.domain

import com.app.adTranquilityPro.notificationblocker.db.NotificationEntity

class NotificationsConverter {

    fun fromDatabase(notifications: List<NotificationEntity>): List<Notification> {
        return notifications.map { fromDatabase(it) }
    }

    fun fromDatabase(notification: NotificationEntity): Notification {
        return Notification(
            notification.id,
            notification.packageName,
            notification.title,
            notification.message,
            notification.postedTimeMillis,
            notification.systemTimeMillis,
            notification.fullInfoJson
        )
    }

    fun toDatabase(notification: Notification): NotificationEntity {
        // The id is not passed, so the entity receives its own constructor default and the domain
        // id is dropped on write.
        return NotificationEntity(
            packageName = notification.packageName,
            title = notification.title,
            message = notification.message,
            postedTimeMillis = notification.postedTimeMillis,
            systemTimeMillis = notification.systemTimeMillis,
            fullInfoJson = notification.fullInfoJson
        )
    }
}

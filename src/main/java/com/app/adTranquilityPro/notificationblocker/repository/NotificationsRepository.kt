/*
 * Adapts NotificationsDao to RxJava 3 through the toV3 extensions. NotificationsConverter
 * translates between database rows and domain Notification objects in both directions. Reads
 * convert DAO results after they arrive, and addNotification converts before writing. Deletions
 * and the count pass straight through. The only state held is the two constructor collaborators.
 */
package com.app.adTranquilityPro.notificationblocker.repository

import com.app.adTranquilityPro.app.extensions.toV3Completable
import com.app.adTranquilityPro.app.extensions.toV3Flowable
import com.app.adTranquilityPro.app.extensions.toV3Maybe
import com.app.adTranquilityPro.app.extensions.toV3Single
import com.app.adTranquilityPro.notificationblocker.db.NotificationsDao
import com.app.adTranquilityPro.notificationblocker.domain.Notification
import com.app.adTranquilityPro.notificationblocker.domain.NotificationsConverter

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single

class NotificationsRepository(
    private val notificationsDao: NotificationsDao,
    private val notificationsConverter: NotificationsConverter,
) {
    /**
     * A newly converted list is emitted each time the DAO source emits, and the whole list is
     * passed to the converter at once.
     */
    fun listenToNotifications(): Flowable<List<Notification>> =
        notificationsDao.getAllNotifications()
            .toV3Flowable()
            .map {
                notificationsConverter.fromDatabase(it)
            }

    /**
     * If the DAO Maybe completes without a value, this completes empty and the converter never
     * runs.
     */
    fun getNotificationById(notificationId: Long): Maybe<Notification> =
        notificationsDao.getNotificationById(notificationId)
            .toV3Maybe()
            .map {
                notificationsConverter.fromDatabase(it)
            }

    fun deleteNotificationById(notificationId: Long): Completable =
        notificationsDao.deleteNotificationById(notificationId)
            .toV3Completable()

    fun deleteNotificationsByIds(notificationsIds: List<Long>): Completable =
        notificationsDao.deleteNotificationsByIds(notificationsIds)
            .toV3Completable()

    /**
     * The conversion runs when this method is called, not on subscription, so a converter
     * exception surfaces at the call site instead of as a Completable error.
     */
    fun addNotification(notification: Notification): Completable {
        val databaseEntry = notificationsConverter.toDatabase(notification)
        return notificationsDao.addNotification(databaseEntry)
            .toV3Completable()
    }

    fun getBlockedNotificationsCount(): Single<Int> =
        notificationsDao.getBlockedNotificationsCount()
            .toV3Single()
}

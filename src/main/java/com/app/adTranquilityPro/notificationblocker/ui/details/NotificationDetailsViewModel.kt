/*
 * Keeps the id of one notification, given at construction, and exposes interactor streams that
 * load or delete that notification. Both methods only return the interactor's Rx sources; the
 * activity picks the threads and subscribes.
 */
package com.app.adTranquilityPro.notificationblocker.ui.details

import androidx.lifecycle.ViewModel

import com.app.adTranquilityPro.notificationblocker.domain.Notification
import com.app.adTranquilityPro.notificationblocker.domain.NotificationsInteractor

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe

class NotificationDetailsViewModel(
    private val notificationId: Long,
    private val notificationsInteractor: NotificationsInteractor
) : ViewModel() {

    fun getNotificationDetails(): Maybe<Notification> {
        return notificationsInteractor.getNotificationById(notificationId)
    }

    fun deleteNotification(): Completable {
        return notificationsInteractor.deleteNotificationById(notificationId)
    }
}

/*
 * Passes the notification blocker's reads, deletes, inserts and counts straight through to
 * NotificationsRepository. It adds an in-memory "notification blocked" signal:
 * sendNotificationBlockedEvent pushes Unit into a PublishSubject, and listenToNotificationBlocked
 * exposes that subject as a Flowable. Subscribers get only events sent after they subscribe, and
 * nothing is stored.
 */
package com.app.adTranquilityPro.notificationblocker.domain

import com.app.adTranquilityPro.notificationblocker.repository.NotificationsRepository
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.Subject

class NotificationsInteractor(private val notificationsRepository: NotificationsRepository) {


    /**
     * toSerialized allows onNext to be called safely from several threads at once.
     */
    private val notificationBlockedSubject: Subject<Unit> = PublishSubject.create<Unit>().toSerialized()

    fun listenToNotificationBlocked(): Flowable<Unit> {
        // hide stops callers from casting back to the Subject and emitting. LATEST keeps only the
        // newest unconsumed signal when a consumer is slow, which loses nothing because every
        // event is Unit.
        return notificationBlockedSubject.hide().toFlowable(BackpressureStrategy.LATEST)
    }

    fun listenToNotifications(): Flowable<List<Notification>> {
        return notificationsRepository.listenToNotifications()
    }

    fun getNotificationById(notificationId: Long): Maybe<Notification> {
        return notificationsRepository.getNotificationById(notificationId)
    }

    fun deleteNotificationById(notificationId: Long): Completable {
        return notificationsRepository.deleteNotificationById(notificationId)
    }

    fun deleteNotificationsByIds(notificationsIds: List<Long>): Completable {
        return notificationsRepository.deleteNotificationsByIds(notificationsIds)
    }

    fun addNotification(notification: Notification): Completable {
        return notificationsRepository.addNotification(notification)
    }

    fun sendNotificationBlockedEvent() {
        notificationBlockedSubject.onNext(Unit)
    }

    fun getBlockedNotificationsCount(): Single<Int> = notificationsRepository.getBlockedNotificationsCount()
}

/*
 * Room access to the notifications table through RxJava types, so callers choose the thread; the
 * full list is a Flowable that Room re-emits whenever the table changes.
 */
package com.app.adTranquilityPro.notificationblocker.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Single

@Dao
interface NotificationsDao {

    /**
     * With ABORT, inserting a row whose id already exists fails the Completable.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun addNotification(notificationEntity: NotificationEntity): Completable

    /**
     * Completes empty when no row has this id.
     */
    @Query("SELECT * FROM notifications WHERE id = :id")
    fun getNotificationById(id: Long): Maybe<NotificationEntity>

    /**
     * Newest by systemTimeMillis first.
     */
    @Query("SELECT * FROM notifications order by systemTimeMillis desc")
    fun getAllNotifications(): Flowable<List<NotificationEntity>>

    /**
     * Unlike the other writes this returns nothing and runs on the calling thread.
     */
    @Delete
    fun deleteNotifications(notifications: List<NotificationEntity>)

    @Query("DELETE FROM notifications WHERE id = :id")
    fun deleteNotificationById(id: Long): Completable

    @Query("DELETE FROM notifications WHERE id IN (:ids)")
    fun deleteNotificationsByIds(ids: List<Long>): Completable

    @Query("SELECT COUNT(*) FROM notifications")
    fun getBlockedNotificationsCount(): Single<Int>
}

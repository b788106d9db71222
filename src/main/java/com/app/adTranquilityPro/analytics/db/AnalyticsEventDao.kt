/*
 * Room access to stored analytics events: inserts, deletion by id, and a stream that re-emits the
 * full list, oldest first, on every table change.
 */
package com.app.adTranquilityPro.analytics.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import io.reactivex.Completable
import io.reactivex.Flowable

@Dao
interface AnalyticsEventDao {

    @Query("SELECT * FROM ${AnalyticsEventEntity.TABLE_NAME} ORDER BY eventTime ASC")
    fun listenToEventsChanges(): Flowable<List<AnalyticsEventEntity>>

    @Insert
    fun addEvent(
        event: AnalyticsEventEntity,
    ): Completable

    @Insert
    fun addEventList(
        events: List<AnalyticsEventEntity>,
    ): Completable

    @Query("DELETE FROM ${AnalyticsEventEntity.TABLE_NAME} WHERE id IN (:eventIds)")
    fun deleteEvents(
        eventIds: List<String>,
    ): Completable
}

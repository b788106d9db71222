/*
 * Room data access for the filter-word table through RxJava: inserts and deletes return
 * Completable, the list query re-emits as the table changes, and the count is a one-shot Single.
 */
package com.app.adTranquilityPro.settingsmain.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single

@Dao
interface FilterWordDao {

    /**
     * With FAIL, inserting a row that breaks a key or unique constraint signals an error through
     * the Completable and keeps the existing row.
     */
    @Insert(onConflict = OnConflictStrategy.FAIL)
    fun createFilterWord(filterWordEntity: FilterWordEntity): Completable

    @Query("DELETE FROM ${FilterWordEntity.TABLE_NAME} WHERE id = :id")
    fun deleteFilterWord(id: Long): Completable

    /**
     * Descending id order puts the highest ids first.
     */
    @Query("SELECT * FROM ${FilterWordEntity.TABLE_NAME} ORDER BY id DESC")
    fun listenToWordsChanged(): Flowable<List<FilterWordEntity>>

    @Query("SELECT count(id) FROM ${FilterWordEntity.TABLE_NAME}")
    fun countWords(): Single<Int>
}

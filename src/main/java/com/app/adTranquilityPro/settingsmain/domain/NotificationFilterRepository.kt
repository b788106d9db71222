/*
 * Turns the word DAO's reactive results into RxJava 3 types and converts stored entities into
 * domain words, keeping only the id and name.
 */
package com.app.adTranquilityPro.settingsmain.domain

import com.app.adTranquilityPro.app.extensions.toV3Completable
import com.app.adTranquilityPro.app.extensions.toV3Flowable
import com.app.adTranquilityPro.app.extensions.toV3Single
import com.app.adTranquilityPro.settingsmain.db.FilterWordDao
import com.app.adTranquilityPro.settingsmain.db.FilterWordEntity
import com.app.adTranquilityPro.settingsmain.domain.data.NotificationFilterWord

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single

class NotificationFilterRepository(
    private val dao: FilterWordDao
) {
    fun observeWords(): Flowable<List<NotificationFilterWord>> {
        // Each DAO emission is a full list that is mapped item by item, so subscribers receive the
        // whole current list on every change.
        return dao.listenToWordsChanged()
            .toV3Flowable()
            .map { entityList ->
                entityList.map { item -> NotificationFilterWord(item.id, item.name) }
            }
    }

    fun countWords(): Single<Int> {
        return dao.countWords().toV3Single()
    }

    fun deleteWord(id: Long): Completable {
        return dao.deleteFilterWord(id).toV3Completable()
    }

    fun addWord(word: String): Completable {
        // Only the name is passed, so the entity's other constructor parameters, such as id, keep
        // their defaults.
        return dao.createFilterWord(FilterWordEntity(name = word)).toV3Completable()
    }
}

/*
 * Passes each notification filter word operation straight to the repository, so callers get the
 * repository's Rx streams unchanged: a live word list, a count, and completions for adding or
 * deleting.
 */
package com.app.adTranquilityPro.settingsmain.domain

import com.app.adTranquilityPro.settingsmain.domain.data.NotificationFilterWord

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single

class NotificationFilterInteractor(
    private val repository: NotificationFilterRepository
) {
    fun observeWords(): Flowable<List<NotificationFilterWord>>{
        return repository.observeWords()
    }

    fun deleteWord(id: Long): Completable{
        return repository.deleteWord(id)
    }

    fun countWords(): Single<Int>{
        return repository.countWords()
    }

    fun addWord(word: String): Completable{
        return repository.addWord(word)
    }
}

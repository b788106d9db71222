/*
 * Backs the notification word filter screen by merging the stored word list with a
 * show-more/show-less toggle into the rows the adapter displays. It also switches the option to
 * add another word on or off. Each distinct word list is sent, lowercased and deduplicated, to the
 * notification blocker service. Adding and deleting run on the io scheduler and only log errors,
 * and the updated list reaches the screen through the interactor's word stream.
 */
package com.app.adTranquilityPro.settingsmain.ui.notificationfilter

import android.content.Context
import androidx.lifecycle.ViewModel
import com.app.adTranquilityPro.settingsmain.domain.NotificationFilterInteractor
import com.app.adTranquilityPro.settingsmain.domain.SettingsInteractor
import com.app.adTranquilityPro.settingsmain.ui.notificationfilter.adapter.NotificationFilterItem
import com.app.notificationblocker.services.Notifications
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import timber.log.Timber

/**
 * A collapsed list shows this many words, and adding is switched off once the list reaches
 * MAX_FILTER_COUNT words.
 */
private const val MAX_COLLAPSED_ITEMS = 5
private const val MAX_FILTER_COUNT = 20

class NotificationFilterViewModel(
    private val context: Context,
    private val interactor: NotificationFilterInteractor,
    private val settingsInteractor: SettingsInteractor
) : ViewModel() {

    /**
     * Starts Disabled, so adding stays off until the first word list has been counted.
     */
    private val addWordState =
        BehaviorSubject.create<AddWordState>().apply { onNext(AddWordState.Disabled) }
    /**
     * Starts at None, so the combined stream can emit as soon as the first word list arrives.
     */
    private val showMoreSubject =
        BehaviorSubject.create<ShowMoreState>().apply { onNext(ShowMoreState.None) }

    fun isNotificationFilterEnabled(): Boolean =
        settingsInteractor.isNotificationFilterEnabled()

    fun listenToAddWordState(): Flowable<AddWordState> =
        addWordState.hide().toFlowable(BackpressureStrategy.LATEST)

    fun observeNotificationFilterWords(): Flowable<List<NotificationFilterItem>> {
        // combineLatest runs again on a toggle or a word change, and each run also sets the add
        // state: 19 words enable adding and 20 disable it.
        return Flowable.combineLatest(
            showMoreSubject.hide().toFlowable(BackpressureStrategy.LATEST),
            interactor.observeWords()
                .distinctUntilChanged()
                .doOnNext { words ->
                    val wordsLower = words.map { it.word }
                        .map { it.toLowerCase() }

                    // Runs only when the emitted list differs from the previous one, so the
                    // service is not sent the same words twice in a row.
                    Notifications.sendWordsUpdatedIntent(
                        context, wordsLower.distinct()
                    )
                }.map { words -> words.map { NotificationFilterItem.WordItem(it.id, it.word) } }
                .map { it as List<NotificationFilterItem> }
        ) { state, items ->
            addWordState.onNext(if (items.size >= MAX_FILTER_COUNT) AddWordState.Disabled else AddWordState.Enabled)

            // Less shows the full list, More shows the collapsed list
            when (state) {
                // With 8 words this gives the first 5 plus a ShowMore row, and 5 or fewer words
                // are shown without a toggle row.
                ShowMoreState.None -> if (items.size > MAX_COLLAPSED_ITEMS) {
                    items.subList(0, MAX_COLLAPSED_ITEMS).toMutableList().apply {
                        add(NotificationFilterItem.ShowMore)
                    }
                } else items

                // Set by onShowMoreClicked, this shows all 8 words plus a ShowLess row.
                ShowMoreState.Less -> items.filterIsInstance<NotificationFilterItem.WordItem>()
                    .toMutableList<NotificationFilterItem>().apply {
                        add(NotificationFilterItem.ShowLess)
                    }

                // Set by onShowLessClicked, this goes back to the first 5 words and a ShowMore
                // row.
                ShowMoreState.More -> items.filterIsInstance<NotificationFilterItem.WordItem>()
                    .subList(0, MAX_COLLAPSED_ITEMS).toMutableList<NotificationFilterItem>().apply {
                        add(NotificationFilterItem.ShowMore)
                    }
            }
        }
    }

    fun onWordsStateChanged(enabled: Boolean) {
        settingsInteractor.setNotificationFilterEnabled(enabled)
    }

    fun onWordAdded(word: String) {
        interactor.addWord(word)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ }, Timber::e)
    }

    fun onDeleteWord(id: Long) {
        interactor.deleteWord(id)
            .andThen(interactor.countWords())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Once 5 or fewer words remain, the toggle goes back to None so no toggle row
                // stays on screen.
                if (it <= MAX_COLLAPSED_ITEMS) showMoreSubject.onNext(ShowMoreState.None)
            }, Timber::e)
    }

    fun onShowMoreClicked() {
        showMoreSubject.onNext(ShowMoreState.Less)
    }

    fun onShowLessClicked() {
        showMoreSubject.onNext(ShowMoreState.More)
    }
}

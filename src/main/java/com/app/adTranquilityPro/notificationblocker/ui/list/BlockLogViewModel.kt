/*
 * Drives the blocked-notification log screen. It turns the interactor's notification stream into
 * rows with date dividers, and keeps menu, selection and select-all states in private fields that
 * are mirrored by BehaviorSubjects exposed as Flowables. The notifications field is filled only
 * while listenToNotifications is subscribed, and the select-all and date indicator methods read
 * that cached list. editNotifications starts selection, selectNotification and
 * selectAllNotifications change it, and deleteNotifications removes the selected ids and then
 * calls resetStates. The top date indicator is derived from the divider at a given position or
 * from the nearest divider above it.
 */
package com.app.adTranquilityPro.notificationblocker.ui.list

import android.content.Context
import android.text.format.DateUtils

import androidx.lifecycle.ViewModel

import com.app.adTranquilityPro.R
import com.app.adTranquilityPro.app.extensions.NOTIFICATION_LIST_DIVIDER_FORMAT
import com.app.adTranquilityPro.app.extensions.NOTIFICATION_LIST_FORMAT
import com.app.adTranquilityPro.app.extensions.NOTIFICATION_LIST_TODAY_FORMAT
import com.app.adTranquilityPro.app.extensions.toReadableFormat
import com.app.adTranquilityPro.notificationblocker.domain.Notification
import com.app.adTranquilityPro.notificationblocker.domain.NotificationsInteractor
import com.app.adTranquilityPro.notificationblocker.extensions.areDatesFromSameDay
import com.app.adTranquilityPro.notificationblocker.extensions.getAppNameByPackage
import com.app.adTranquilityPro.notificationblocker.ui.list.data.BlockLogMenuState
import com.app.adTranquilityPro.notificationblocker.ui.list.data.NotificationData
import com.app.adTranquilityPro.notificationblocker.ui.list.data.SelectAllNotificationsState
import com.app.adTranquilityPro.notificationblocker.ui.list.data.SelectMode
import com.app.adTranquilityPro.notificationblocker.ui.list.data.TopDateIndicatorState

import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.subjects.BehaviorSubject

import java.util.concurrent.TimeUnit

class BlockLogViewModel(
    private val notificationsInteractor: NotificationsInteractor,
    private val context: Context
) : ViewModel() {

    /**
     * These are the current states read by the logic below. Each one is changed only through its
     * update method, which also pushes the new value to the matching subject.
     */
    private var blockLogMenuState: BlockLogMenuState = BlockLogMenuState.None
    private var selectMode: SelectMode = SelectMode.Disabled
    private var selectAllNotificationsState: SelectAllNotificationsState = SelectAllNotificationsState.NotVisible
    /**
     * Holds the last mapped list, dividers included, so positions given to the date indicator
     * methods index rows of this list. It stays empty until listenToNotifications emits.
     */
    private var notifications: List<NotificationData> = listOf()

    /**
     * Each subject is seeded with the initial state, so a new subscriber receives a value at once.
     */
    private val blockLogMenuStateSubject = BehaviorSubject.create<BlockLogMenuState>().apply {
        onNext(blockLogMenuState)
    }
    private val selectModeSubject = BehaviorSubject.create<SelectMode>().apply {
        onNext(selectMode)
    }
    private val selectAllNotificationsStateSubject = BehaviorSubject.create<SelectAllNotificationsState>().apply {
        onNext(selectAllNotificationsState)
    }
    /**
     * Starts as NotVisible and has no backing field, since no logic reads this state back.
     */
    private val topDateIndicatorStateSubject = BehaviorSubject.create<TopDateIndicatorState>().apply {
        onNext(TopDateIndicatorState.NotVisible)
    }

    fun listenToNotifications():  Flowable<List<NotificationData>> {
        return notificationsInteractor.listenToNotifications()
            .map(::mapNotificationWithDividers)
            .doOnNext { list ->
                notifications = list
                // An empty list forces None. Otherwise EditMode is set, except while DeleteMode is
                // on, so fresh data arriving during a deletion does not leave the selection
                // screen.
                when {
                    list.isEmpty() -> updateBlockLogMenuState(BlockLogMenuState.None)
                    blockLogMenuState !is BlockLogMenuState.DeleteMode -> {
                        updateBlockLogMenuState(BlockLogMenuState.EditMode)
                    }
                }
            }
    }

    fun listenToBlockLogMenuState(): Flowable<BlockLogMenuState> {
        // hide() stops callers from pushing values into the subject, and LATEST keeps only the
        // newest state when a subscriber lags.
        return blockLogMenuStateSubject.hide().toFlowable(BackpressureStrategy.LATEST)
    }

    fun listenToSelectMode(): Flowable<SelectMode> {
        return selectModeSubject.hide().toFlowable(BackpressureStrategy.LATEST)
    }

    fun listenToSelectAllNotificationsState(): Flowable<SelectAllNotificationsState> {
        return selectAllNotificationsStateSubject.hide().toFlowable(BackpressureStrategy.LATEST)
    }

    fun listenToTopDateIndicatorState(): Flowable<TopDateIndicatorState> {
        return topDateIndicatorStateSubject.hide().toFlowable(BackpressureStrategy.LATEST)
    }

    /**
     * Starts selection with the delete menu, an empty selected set and the select-all control
     * shown unchecked.
     */
    fun editNotifications() {
        updateBlockLogMenuState(BlockLogMenuState.DeleteMode)
        updateSelectMode(SelectMode.Enabled(selectedNotifications = emptySet()))
        updateSelectAllNotificationsState(SelectAllNotificationsState.VisibleNotSelected)
    }

    fun selectAllNotifications() {
        // Collects the ids of Item rows only, skipping dividers. For example, [Divider, Item 5,
        // Item 8] gives {5, 8}.
        selectMode.actionIfEnabledState {
            val notificationsIds = notifications
                .filterIsInstance<NotificationData.Item>()
                .map(NotificationData.Item::id)
                .toSet()
            updateSelectMode(SelectMode.Enabled(notificationsIds))
        }
        // This runs outside the actionIfEnabledState block, so the select-all state is set to
        // VisibleSelected whatever selectMode holds.
        updateSelectAllNotificationsState(SelectAllNotificationsState.VisibleSelected)
    }

    fun deleteNotifications(): Completable {
        val notificationsIds = selectMode.getNotificationsIds()
        return when {
            // With no ids the interactor is not called, yet the Completable still completes, so
            // the states are reset all the same.
            notificationsIds.isEmpty() -> Completable.complete()
            else -> notificationsInteractor.deleteNotificationsByIds(notificationsIds)
        }
            .doOnComplete {
                // Runs only on completion, so if the delete fails the selection and menu states
                // stay as they were.
                resetStates()
            }
    }

    fun resetStates() {
        // Returns to edit mode with the selection cleared and the select-all control hidden.
        updateBlockLogMenuState(BlockLogMenuState.EditMode)
        updateSelectMode(SelectMode.Disabled)
        updateSelectAllNotificationsState(SelectAllNotificationsState.NotVisible)
    }

    fun selectNotification(id: Long) {
        selectMode.actionIfEnabledState { selectModeState ->
            val newSet = selectModeState.selectedNotifications.toMutableSet()
            when {
                // Works as a toggle. A selected id is removed and the select-all control goes back
                // to unchecked. A new id is only added, and the select-all state is left as it is.
                newSet.contains(id) -> {
                    newSet.remove(id)
                    updateSelectAllNotificationsState(SelectAllNotificationsState.VisibleNotSelected)
                }
                else -> newSet.add(id)
            }
            // copy keeps the other fields of the enabled state and swaps in the new set.
            updateSelectMode(selectModeState.copy(selectedNotifications = newSet))
        }
    }

    fun updateTopDateIndicatorForCurrentPosition(position: Int) {
        // getOrNull gives null for an out-of-range position, which falls to NotVisible. The
        // indicator shows only when the row at this position is a divider, using that divider's
        // date text.
        when(val data = notifications.getOrNull(position)) {
            is NotificationData.Divider -> topDateIndicatorStateSubject
                .onNext(TopDateIndicatorState.Visible(data.readableDate))
            else -> topDateIndicatorStateSubject.onNext(TopDateIndicatorState.NotVisible)
        }
    }

    fun updateTopDateIndicatorForPreviousPosition(position: Int) {
        // Scans from position - 1 back to 0 and takes the nearest divider. For example, with
        // [Divider D1, Item, Item, Divider D2, Item] and position 3, rows 2, 1 and 0 are checked
        // and D1 is shown. Position 0 gives an empty range and therefore NotVisible.
        val previousDividerData = (position - 1 downTo 0)
            .map(notifications::get)
            .firstOrNull(NotificationData.Divider::class::isInstance)
        when (previousDividerData) {
            is NotificationData.Divider -> topDateIndicatorStateSubject
                .onNext(TopDateIndicatorState.Visible(previousDividerData.readableDate))
            else -> topDateIndicatorStateSubject.onNext(TopDateIndicatorState.NotVisible)
        }
    }

    private fun updateBlockLogMenuState(newState: BlockLogMenuState) {
        // The field is set before the subject emits, so it already holds the new state when
        // subscribers react.
        blockLogMenuState = newState
        blockLogMenuStateSubject.onNext(newState)
    }

    private fun updateSelectMode(newState: SelectMode) {
        selectMode = newState
        selectModeSubject.onNext(newState)
    }

    private fun updateSelectAllNotificationsState(newState: SelectAllNotificationsState) {
        selectAllNotificationsState = newState
        selectAllNotificationsStateSubject.onNext(newState)
    }

    private fun notificationTimeToReadableFormat(notificationTime: Long): String {
        val diff = System.currentTimeMillis() - notificationTime
        return when {
            // toHours truncates, so a diff of 59 minutes gives 0 hours and the minutes string
            // shows 59. A diff of 90 minutes gives 1 hour and moves on to the day check.
            TimeUnit.MILLISECONDS.toHours(diff) < 1 -> {
                context.getString(
                    R.string.blocked_list_mins_ago,
                    TimeUnit.MILLISECONDS.toMinutes(diff)
                )
            }
            // A time older than an hour but on today's date uses the today format. Anything
            // earlier uses the full list format.
            DateUtils.isToday(notificationTime) -> {
                notificationTime.toReadableFormat(NOTIFICATION_LIST_TODAY_FORMAT)
            }
            else -> {
                notificationTime.toReadableFormat(NOTIFICATION_LIST_FORMAT)
            }
        }
    }

    // Puts a date divider before the first notification and before each notification from a new day
    private fun mapNotificationWithDividers(items: List<Notification>): List<NotificationData> {
        // An empty input gives no divider either, and listenToNotifications then sets the menu to
        // None.
        if (items.isEmpty()) return emptyList()
        val notificationsWithDividers = mutableListOf<NotificationData>()
        // The first divider takes its date from the first item, whatever day that is.
        notificationsWithDividers.add(
            NotificationData.Divider(
                items.first().postedTimeMillis.toReadableFormat(NOTIFICATION_LIST_DIVIDER_FORMAT)
            )
        )
        // Each item is compared with the one before it in input order. For example, A and B on one
        // day and C on the next give [Divider(A's day), A, B, Divider(C's day), C]. The first item
        // gets no second divider, because prevNotification is null there.
        items.indices.forEach { index ->
            val prevNotification = items.getOrNull(index - 1)
            val notification = items[index]
            when {
                prevNotification == null -> {
                    notificationsWithDividers.add(
                        NotificationData.Item(
                            id = notification.id,
                            applicationName = context.getAppNameByPackage(notification.packageName.orEmpty()),
                            packageName = notification.packageName.orEmpty(),
                            title = notification.title.orEmpty(),
                            timeSinceNotificationPosted = notificationTimeToReadableFormat(notification.postedTimeMillis),
                            systemTimeMillis = notification.postedTimeMillis
                        )
                    )
                }
                else -> {
                    // Only neighbours are compared, so two runs of the same day separated by a
                    // different day each get their own divider.
                    val dateDiffers = !areDatesFromSameDay(notification.postedTimeMillis,
                        prevNotification.postedTimeMillis)
                    when {
                        dateDiffers -> {
                            notificationsWithDividers.add(
                                NotificationData.Divider(
                                    notification.postedTimeMillis.toReadableFormat(NOTIFICATION_LIST_DIVIDER_FORMAT)
                                )
                            )
                            // The item is built the same way as in the other branches and is
                            // placed right after its new divider.
                            notificationsWithDividers.add(NotificationData.Item(
                                id = notification.id,
                                applicationName = context.getAppNameByPackage(
                                    notification.packageName.orEmpty()
                                ),
                                packageName = notification.packageName.orEmpty(),
                                title = notification.title.orEmpty(),
                                timeSinceNotificationPosted = notificationTimeToReadableFormat(
                                    notification.postedTimeMillis
                                ),
                                systemTimeMillis = notification.postedTimeMillis
                            ))

                        }
                        else -> {
                            notificationsWithDividers.add(NotificationData.Item(
                                id = notification.id,
                                applicationName = context.getAppNameByPackage(
                                    notification.packageName.orEmpty()
                                ),
                                packageName = notification.packageName.orEmpty(),
                                title = notification.title.orEmpty(),
                                timeSinceNotificationPosted = notificationTimeToReadableFormat(
                                    notification.postedTimeMillis
                                ),
                                systemTimeMillis = notification.postedTimeMillis
                            ))
                        }
                    }
                }
            }
        }
        return notificationsWithDividers
    }
}

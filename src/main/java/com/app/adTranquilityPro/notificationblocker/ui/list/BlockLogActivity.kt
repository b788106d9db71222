/*
 * Shows the log of blocked notifications and lets the user select, delete or edit them. Five
 * view-model streams carry the notification list, the menu state, the select mode, the select-all
 * state and the top date indicator. Each one is subscribed on an io thread and applied to views on
 * the main thread. User actions are passed to the view model and do not change views directly; the
 * screen changes when the streams emit. The adapter's mode, set from the select-mode stream,
 * decides how back presses and item clicks behave.
 */
package com.app.adTranquilityPro.notificationblocker.ui.list

import android.os.Bundle
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import androidx.recyclerview.widget.LinearLayoutManager
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import autodispose2.autoDispose
import com.app.adTranquilityPro.R
import com.app.adTranquilityPro.app.extensions.dpToPx
import com.app.adTranquilityPro.app.ui.BaseActivity
import com.app.adTranquilityPro.notificationblocker.ui.details.NotificationDetailsActivity
import com.app.adTranquilityPro.notificationblocker.ui.list.data.BlockLogMenuState
import com.app.adTranquilityPro.notificationblocker.ui.list.data.SelectAllNotificationsState
import com.app.adTranquilityPro.notificationblocker.ui.list.data.SelectMode
import com.app.adTranquilityPro.notificationblocker.ui.list.data.TopDateIndicatorState
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_block_log.*
import org.koin.android.ext.android.inject
import timber.log.Timber

class BlockLogActivity : BaseActivity() {

    private val viewModel: BlockLogViewModel by inject()

    private val blockedNotificationsAdapter: BlockedNotificationsAdapter by inject()

    /**
     * Y position in pixels, relative to the date label's parent, that the scroll listener reads
     * through provideTopDateIndicatorTopBorder; it is 0 until the first global layout pass sets
     * it.
     */
    private var topBorder: Float = 0.0F

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_block_log)
        setupToolbar()
        setupRecycler()
        initListeners()
        // Border below which the scroll listener looks for the topmost date item
        currentDateTextView.viewTreeObserver.addOnGlobalLayoutListener {
            // The listener is never removed, so this is recomputed on every layout pass: the
            // label's top edge plus 72dp converted to pixels.
            topBorder = currentDateTextView.top + dpToPx(72F)
        }
    }

    override fun onResume() {
        super.onResume()
        // Subscriptions start here rather than in onCreate; with the lifecycle scope provider each
        // one is disposed at onPause, so each resume subscribes afresh without stacking.
        listenToNotifications()
        listenToBlockLogMenuState()
        listenToSelectMode()
        listenToSelectAllNotificationsState()
        listenToTopDateIndicatorState()
    }

    /**
     * Routed through handleBackPressed so that in select mode back resets the states instead of
     * finishing.
     */
    override fun onBackPressed() {
        handleBackPressed()
    }

    private fun listenToBlockLogMenuState() {
        viewModel.listenToBlockLogMenuState()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .autoDispose(AndroidLifecycleScopeProvider.from(this))
            .subscribe(
                {
                    // At most one of the delete and edit icons is visible; a state that is neither
                    // mode hides both.
                    deleteNotificationsImageView.visibility = if (it is BlockLogMenuState.DeleteMode) VISIBLE else GONE
                    editNotificationImageView.visibility = if (it is BlockLogMenuState.EditMode) VISIBLE else GONE
                },
                Timber::e
            )
    }

    private fun listenToSelectAllNotificationsState() {
        viewModel.listenToSelectAllNotificationsState()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .autoDispose(AndroidLifecycleScopeProvider.from(this))
            .subscribe(
                {
                    // Every state except NotVisible shows the row; only the radio icon below tells
                    // selected from unselected.
                    selectAllNotificationsView.visibility = if (it !is SelectAllNotificationsState.NotVisible) {
                        VISIBLE
                    } else {
                        GONE
                    }
                    selectAllNotificationsImageView.setImageResource(
                        if (it is SelectAllNotificationsState.VisibleSelected) {
                            R.drawable.ic_radio_button_checked
                        } else {
                            R.drawable.ic_radio_button_unchecked
                        }
                    )
                },
                Timber::e
            )
    }

    private fun listenToNotifications() {
        viewModel.listenToNotifications()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .autoDispose(AndroidLifecycleScopeProvider.from(this))
            .subscribe(
                { notifications ->
                    val showContent = notifications.isNotEmpty()
                    blockLogRecyclerView.visibility = if (showContent) VISIBLE else GONE
                    noBlockedNotificationsView.visibility = if (showContent) GONE else VISIBLE
                    // On an empty list the adapter keeps its previous items, but they stay hidden
                    // because the recycler is GONE.
                    if (showContent) {
                        blockedNotificationsAdapter.notifications = notifications
                        // This rebinds every row; with itemAnimator set to null in setupRecycler
                        // there is no change animation either way.
                        blockedNotificationsAdapter.notifyDataSetChanged()
                    }
                },
                Timber::e
            )
    }

    private fun listenToSelectMode() {
        viewModel.listenToSelectMode()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .autoDispose(AndroidLifecycleScopeProvider.from(this))
            .subscribe(
                {
                    // The adapter keeps the mode so item clicks and back handling can read it; the
                    // title is refreshed from the same emission.
                    blockedNotificationsAdapter.mode = it
                    updateToolbarTitle(it)
                },
                Timber::e
            )
    }

    private fun listenToTopDateIndicatorState() {
        viewModel.listenToTopDateIndicatorState()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .autoDispose(AndroidLifecycleScopeProvider.from(this))
            .subscribe(
                {
                    when (it) {
                        is TopDateIndicatorState.NotVisible -> {
                            currentDateTextView.visibility = INVISIBLE
                        }
                        is TopDateIndicatorState.Visible -> {
                            currentDateTextView.visibility = VISIBLE
                            currentDateTextView.text = it.date
                        }
                    }
                },
                Timber::e
            )
    }

    private fun setupToolbar() {
        toolbar.setNavigationOnClickListener {
            handleBackPressed()
        }
    }

    private fun updateToolbarTitle(selectModeState: SelectMode) {
        // Example: Enabled with three selected notifications formats block_log_title_selected with
        // 3, while Enabled with none shows the plain title, the same as Disabled.
        toolbar.title = when (selectModeState) {
            is SelectMode.Disabled -> getString(R.string.block_log_title)
            is SelectMode.Enabled ->
                if (selectModeState.selectedNotifications.isEmpty()) {
                    getString(R.string.block_log_title)
                } else {
                    getString(R.string.block_log_title_selected, selectModeState.selectedNotifications.size)
                }
        }
    }

    private fun handleBackPressed() {
        // The adapter mode is not cleared here; it changes only when the select-mode stream emits
        // a new value.
        if (blockedNotificationsAdapter.mode.isSelectModeEnabled()) {
            viewModel.resetStates()
        } else {
            // Calls the superclass directly because this class overrides onBackPressed, which
            // would lead straight back into this method.
            super.onBackPressed()
        }
    }

    private fun setupRecycler() {
        blockLogRecyclerView.apply {
            layoutManager = LinearLayoutManager(this@BlockLogActivity)
            itemAnimator = null
            adapter = blockedNotificationsAdapter
            // The border is passed as a function reference, so the listener reads the current
            // topBorder on each call; it also gets the divider view type and two objects built
            // from the view model.
            addOnScrollListener(
                BlockedNotificationsScrollListener(
                    ::provideTopDateIndicatorTopBorder,
                    BlockedNotificationsAdapter.TYPE_DIVIDER,
                    BlockLogActivitySetupRecyclerClosure1x2(viewModel),
                    BlockLogActivitySetupRecyclerClosure1x3(viewModel)
                )
            )
        }
        // In select mode a click passes the item id to selectNotification; otherwise it opens the
        // details screen for that id.
        blockedNotificationsAdapter.onItemClick = {
            if (blockedNotificationsAdapter.mode.isSelectModeEnabled()) {
                viewModel.selectNotification(it.id)
            } else {
                startActivity(NotificationDetailsActivity.getIntent(this, it.id))
            }
        }
    }

    private fun provideTopDateIndicatorTopBorder() = topBorder

    private fun initListeners() {
        deleteNotificationsImageView.setOnClickListener {
            // The returned stream runs only once subscribed here, scoped to the lifecycle; errors
            // are logged and success leaves the screen untouched.
            viewModel.deleteNotifications()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .autoDispose(AndroidLifecycleScopeProvider.from(this))
                .subscribe({}, Timber::e)
        }
        editNotificationImageView.setOnClickListener {
            // Unlike deletion, editing and select-all are plain calls with nothing to subscribe
            // to; any visible change arrives through the streams above.
            viewModel.editNotifications()
        }
        selectAllNotificationsView.setOnClickListener {
            viewModel.selectAllNotifications()
        }
    }
}

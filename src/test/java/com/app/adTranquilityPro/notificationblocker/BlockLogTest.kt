package com.app.adTranquilityPro.notificationblocker

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.app.adTranquilityPro.AppHost
import com.app.adTranquilityPro.R
import com.app.adTranquilityPro.notificationblocker.ui.details.NotificationDetailsActivity
import com.app.adTranquilityPro.notificationblocker.ui.list.BlockLogActivity
import java.text.SimpleDateFormat
import java.util.Date
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BlockLogTest {

    private val now = System.currentTimeMillis()
    private val minute = 60_000L
    private val day = 24 * 60 * minute

    @After
    fun tearDown() = AppHost.stop()

    private fun format(pattern: String, time: Long) = SimpleDateFormat(pattern).format(Date(time))

    private fun openLog(): BlockLogActivity = AppHost.launch<BlockLogActivity>(Intent(app, BlockLogActivity::class.java))
        .also { AppHost.idleFor(300) }

    private fun BlockLogActivity.view(id: Int) = findViewById<View>(id)
    private fun BlockLogActivity.row(position: Int) =
        findViewById<RecyclerView>(R.id.blockLogRecyclerView).findViewHolderForAdapterPosition(position)!!.itemView
    private fun BlockLogActivity.title() = findViewById<Toolbar>(R.id.toolbar).title.toString()

    @Test
    fun blockLogListsNewestFirstUnderDayDividersAndOpensDetails() {
        installApp("com.android.chrome", "Chrome")
        store("com.android.chrome", "Old", "m", now - 3 * day)
        val recent = now - 5 * minute - 10_000
        store("com.android.chrome", "Recent", "m", recent)
        val activity = openLog()
        waitUntil { AppHost.visibleTexts(activity).contains("Recent") }
        assertEquals(
            listOf(
                "Block log", format("EEE, dd MMMM", recent), "Chrome", "Recent", "5 min ago",
                format("EEE, dd MMMM", now - 3 * day), "Chrome", "Old", format("MMM dd, yyyy", now - 3 * day)
            ),
            AppHost.visibleTexts(activity)
        )
        activity.row(1).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(NotificationDetailsActivity::class.java.name, started.component!!.className)
        assertEquals(blockedRows().first { it.title == "Recent" }.id, started.getLongExtra("arg_notification_id", -1))
    }

    @Test
    fun editModeSelectsItemsSelectsAllAndDeletesDownToTheEmptyState() {
        (1..3).forEach { store("com.example.app", "n$it", "m", now - it * minute) }
        val activity = openLog()
        waitUntil { activity.view(R.id.editNotificationImageView).isShown }
        assertEquals(View.GONE, activity.view(R.id.deleteNotificationsImageView).visibility)
        assertEquals(View.GONE, activity.view(R.id.selectAllNotificationsView).visibility)

        activity.view(R.id.editNotificationImageView).performClick()
        AppHost.idleFor(100)
        assertTrue(activity.view(R.id.deleteNotificationsImageView).isShown && activity.view(R.id.selectAllNotificationsView).isShown)
        activity.row(1).performClick()
        AppHost.idleFor(100)
        assertEquals("1 selected", activity.title())
        assertEquals(View.VISIBLE, activity.row(2).findViewById<View>(R.id.notificationSelectedImageView).visibility)
        activity.row(1).performClick()
        AppHost.idleFor(100)
        assertEquals("Block log", activity.title())
        activity.onBackPressed()
        AppHost.idleFor(100)
        assertTrue(activity.view(R.id.editNotificationImageView).isShown && !activity.isFinishing)

        activity.view(R.id.editNotificationImageView).performClick()
        activity.view(R.id.selectAllNotificationsView).performClick()
        AppHost.idleFor(100)
        assertEquals("3 selected", activity.title())
        activity.view(R.id.deleteNotificationsImageView).performClick()
        waitUntil { activity.view(R.id.noBlockedNotificationsView).isShown }
        assertEquals(View.GONE, activity.view(R.id.blockLogRecyclerView).visibility)
        assertTrue(blockedRows().isEmpty())
    }

    @Test
    fun detailsShowOneNotificationAndDeleteItFromTheMenu() {
        installApp("com.android.chrome", "Chrome")
        store("com.android.chrome", "Deal", "50% off everything", now - day)
        val id = blockedRows().single().id
        val activity = AppHost.launch<NotificationDetailsActivity>(NotificationDetailsActivity.getIntent(app, id))
        waitUntil { AppHost.visibleTexts(activity).contains("50% off everything") }
        assertEquals("Chrome", activity.title)
        assertTrue(AppHost.visibleTexts(activity).containsAll(listOf("Chrome", format("EEE, dd MMMM, HH:mm", now - day))))

        shadowOf(activity).clickMenuItem(R.id.menu_delete)
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        waitUntil { activity.isFinishing }
        assertTrue(blockedRows().isEmpty())
    }
}

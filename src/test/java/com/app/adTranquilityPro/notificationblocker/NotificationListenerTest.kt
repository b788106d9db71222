package com.app.adTranquilityPro.notificationblocker

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.Intent
import android.graphics.Typeface
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.adTranquilityPro.R
import com.app.adTranquilityPro.notificationblocker.service.BlockerStateForegroundService
import com.app.adTranquilityPro.settingsmain.ui.SettingsMainActivity
import org.junit.Assert.assertFalse
import org.robolectric.shadows.ShadowDialog
import android.os.Process
import android.service.notification.StatusBarNotification
import androidx.core.app.NotificationCompat
import androidx.core.content.FileProvider
import com.app.adTranquilityPro.AppHost
import com.app.adTranquilityPro.analytics.db.AnalyticsEventDao
import com.app.adTranquilityPro.app.db.AppFileSharedPreferences
import com.app.adTranquilityPro.app.repository.AppDataRepository
import com.app.adTranquilityPro.notificationblocker.domain.Notification
import com.app.adTranquilityPro.notificationblocker.domain.NotificationsInteractor
import com.app.adTranquilityPro.notificationblocker.receiver.NotificationServiceRestartedReceiver
import com.app.adTranquilityPro.settingsmain.domain.NotificationFilterInteractor
import com.app.notificationblocker.services.Notifications
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNotificationListenerService
import org.robolectric.shadow.api.Shadow

internal val app get() = RuntimeEnvironment.getApplication()
internal inline fun <reified T : Any> koin(): T = GlobalContext.get().get()
internal fun blockedRows(): List<Notification> =
    koin<NotificationsInteractor>().listenToNotifications().subscribeOn(Schedulers.io()).blockingFirst()

/** FileProvider keeps each authority's roots in a static map, so a later test's new data dir is not found without this. */
@Suppress("UNCHECKED_CAST")
internal fun fileProviderRoots() = FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<String, Any>

internal fun waitUntil(what: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    var ok = what()
    while (!ok && System.currentTimeMillis() < end) AppHost.idleFor(40).also { ok = what() }
    assertTrue(ok)
}

internal fun installApp(pkg: String, label: String) = shadowOf(app.packageManager).installPackage(PackageInfo().apply {
    packageName = pkg
    applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label }
})

internal fun store(pkg: String, title: String, message: String, time: Long) = koin<NotificationsInteractor>()
    .addNotification(Notification(packageName = pkg, title = title, message = message, postedTimeMillis = time, systemTimeMillis = time))
    .subscribeOn(Schedulers.io()).blockingAwait()

@RunWith(RobolectricTestRunner::class)
class NotificationListenerTest {

    private var nextId = 1

    @After
    fun tearDown() = AppHost.stop()

    @Before
    fun clearFileProviderRoots() = fileProviderRoots().clear()

    private fun connectListener(): Notifications =
        Robolectric.buildService(Notifications::class.java).create().get().also { it.onListenerConnected(); AppHost.idleFor(200) }

    private fun shadow(service: Notifications) = Shadow.extract<ShadowNotificationListenerService>(service)

    private fun sbn(pkg: String, title: CharSequence, text: String = "") = StatusBarNotification(
        pkg, pkg, nextId++, null, 0, 0, 0,
        NotificationCompat.Builder(app, "c").setContentTitle(title).setContentText(text).build(),
        Process.myUserHandle(), System.currentTimeMillis()
    )

    /** Posts as the system does: the notification is active, then the listener is told. Returns whether it stayed. */
    private fun post(service: Notifications, pkg: String, title: CharSequence, text: String = ""): Boolean {
        val sbn = sbn(pkg, title, text)
        shadow(service).addActiveNotification(sbn)
        service.onNotificationPosted(sbn)
        AppHost.idleFor(100)
        return service.activeNotifications.any { it.key == sbn.key }
    }

    @Test
    fun blockedBrowserNotificationIsCancelledSavedAndAnnounced() {
        koin<AppDataRepository>().shouldBlockNotifications = true
        val announced = koin<NotificationsInteractor>().listenToNotificationBlocked().test()
        val service = connectListener()

        assertEquals(false, post(service, "com.android.chrome", "Deal", "50% off"))
        waitUntil { blockedRows().any { it.title == "Deal" && it.message == "50% off" && it.packageName == "com.android.chrome" } }
        waitUntil { announced.values().size == 1 }
        assertEquals(true, post(service, "com.example.mail", "Deal"))
        assertEquals(false, post(service, "com.sec.android.app.sbrowser", "Ad"))

        koin<AppDataRepository>().shouldBlockNotifications = false
        assertEquals(true, post(service, "com.android.chrome", "Deal 2"))
        assertEquals(2, blockedRows().size)
    }

    @Test
    fun wordFilterBlocksTitleOrTextAndTakesWordsByBroadcast() {
        koin<AppDataRepository>().shouldBlockNotifications = true
        koin<NotificationFilterInteractor>().addWord("SALE").subscribeOn(Schedulers.io()).blockingAwait()
        koin<AppFileSharedPreferences>().isNotificationFilterEnabled = true
        val service = connectListener()

        assertEquals(false, post(service, "com.example.shop", "Big Sale today"))
        assertEquals(false, post(service, "com.example.shop", "News", "summer sale"))
        assertEquals(true, post(service, "com.example.shop", "News", "weather"))
        assertEquals(true, post(service, "com.android.chrome", "Browser", "no word"))
        val styled = SpannableString("Styled sale").apply { setSpan(StyleSpan(Typeface.BOLD), 0, 6, 0) }
        assertEquals(false, post(service, "com.example.shop", styled))
        waitUntil { blockedRows().any { it.title == "Styled sale" } }

        Notifications.sendWordsUpdatedIntent(app, listOf("promo"))
        AppHost.idleFor(100)
        assertEquals(true, post(service, "com.example.shop", "Sale"))
        assertEquals(false, post(service, "com.example.shop", "PROMO code"))
    }

    @Test
    fun currentNotificationsThatTheRulesBlockAreClearedOnConnectAndOnCtaEnabled() {
        koin<AppDataRepository>().shouldBlockNotifications = true
        val service = Robolectric.buildService(Notifications::class.java).create().get()
        shadow(service).addActiveNotification(sbn("com.example.a", "Old one"))
        assertEquals(true, post(service, "com.android.chrome", "Before connect"))

        service.onListenerConnected()
        waitUntil { service.activeNotifications.map { it.packageName } == listOf("com.example.a") && blockedRows().size == 1 }

        shadow(service).addActiveNotification(sbn("com.sec.android.app.sbrowser", "Later"))
        Notifications.sendCTAEnabledIntent(app)
        waitUntil { service.activeNotifications.map { it.packageName } == listOf("com.example.a") && blockedRows().any { it.title == "Later" } }
        assertEquals(2, blockedRows().size)
    }

    @Test
    fun firstStartIsToldApartFromARestart() {
        val restarted = { shadowOf(app).broadcastIntents.count { it.action == NotificationServiceRestartedReceiver.createIntent().action } }
        connectListener()
        assertEquals(0, koin<AppDataRepository>().notificationServiceState)
        assertEquals(0, restarted())
        connectListener()
        assertEquals(1, restarted())
        val event = "notification_service_retarted"
        waitUntil {
            AppHost.backend.analyticsEvents.any { it.toString().contains(event) } ||
                koin<AnalyticsEventDao>().listenToEventsChanges().blockingFirst().any { it.eventName == event }
        }
    }

    private fun openWordFilter(): SettingsMainActivity {
        val activity = AppHost.launch<SettingsMainActivity>(Intent(app, SettingsMainActivity::class.java))
        activity.findViewById<View>(R.id.notificationSettingsView).performClick()
        AppHost.idleFor(200)
        return activity
    }

    @Test
    fun wordFilterScreenSwitchesTheFilterAndAddsAWordTheListenerUses() {
        val service = connectListener()
        val activity = openWordFilter()
        activity.findViewById<View>(R.id.browserSwitch).performClick()
        assertTrue(koin<AppFileSharedPreferences>().isNotificationFilterEnabled)

        activity.findViewById<View>(R.id.addWordsTextView).performClick()
        AppHost.idleFor(100)
        val dialog = ShadowDialog.getLatestDialog()
        val confirm = dialog.findViewById<View>(R.id.confirmButton)
        assertFalse(confirm.isEnabled)
        dialog.findViewById<EditText>(R.id.wordEditText).setText("Sale")
        confirm.performClick()
        waitUntil { AppHost.visibleTexts(activity).contains("Sale") }
        assertEquals(false, post(service, "com.example.shop", "Big SALE"))

        activity.findViewById<View>(R.id.browserSwitch).performClick()
        assertFalse(koin<AppFileSharedPreferences>().isNotificationFilterEnabled)
    }

    @Test
    fun wordListShowsFiveUntilMoreAndHoldsAtMostTwenty() {
        val words = koin<NotificationFilterInteractor>()
        (1..6).forEach { words.addWord("w$it").subscribeOn(Schedulers.io()).blockingAwait() }
        val activity = openWordFilter()
        val texts = { AppHost.visibleTexts(activity).filter { it.startsWith("w") || it.startsWith("Show") } }
        val chip = { text: String -> activity.findViewById<RecyclerView>(R.id.recyclerWords).let { r ->
            (0 until r.childCount).map(r::getChildAt).first { (it as? TextView ?: it.findViewById(R.id.nameTextView)).text == text } } }
        waitUntil { texts() == listOf("w6", "w5", "w4", "w3", "w2", "Show more") }
        chip("Show more").performClick()
        waitUntil { texts() == listOf("w6", "w5", "w4", "w3", "w2", "w1", "Show less") }
        chip("Show less").performClick()
        waitUntil { texts().last() == "Show more" && texts().size == 6 }
        chip("w6").performClick()
        waitUntil { texts() == listOf("w5", "w4", "w3", "w2", "w1") }

        (7..21).forEach { words.addWord("w$it").subscribeOn(Schedulers.io()).blockingAwait() }
        waitUntil { !activity.findViewById<View>(R.id.addWordsTextView).isEnabled }
        chip("w21").performClick()
        waitUntil { activity.findViewById<View>(R.id.addWordsTextView).isEnabled }
    }

    @Test
    fun blockerSwitchInSettingsStartsAndStopsTheForegroundService() {
        val activity = AppHost.launch<SettingsMainActivity>(Intent(app, SettingsMainActivity::class.java))
        activity.findViewById<View>(R.id.pushSettingsView).performClick()
        assertTrue(koin<AppDataRepository>().shouldBlockNotifications)
        assertTrue(generateSequence { shadowOf(app).nextStartedService }.any { it.component!!.className == BlockerStateForegroundService::class.java.name })
        activity.findViewById<View>(R.id.pushSettingsView).performClick()
        assertEquals(BlockerStateForegroundService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            AppHost.start()
        }
    }
}

package com.app.adTranquilityPro.main

import android.app.Activity
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.app.adTranquilityPro.AppHost
import com.app.adTranquilityPro.R
import com.app.adTranquilityPro.app.db.AppDatabase
import com.app.adTranquilityPro.app.repository.AppDataRepository
import com.app.adTranquilityPro.app.ui.main.MainActivity
import com.app.adTranquilityPro.notificationblocker.db.NotificationEntity
import com.app.adTranquilityPro.notificationblocker.ui.list.BlockLogActivity
import com.app.adTranquilityPro.onboarding.grantListenerPermission
import com.app.adTranquilityPro.settingsmain.domain.SettingsInteractor
import com.app.adTranquilityPro.settingsmain.ui.SettingsMainActivity
import com.app.adTranquilityPro.subscriptions.db.SubscriptionsPreferences
import com.app.adTranquilityPro.subscriptions.domain.SubscriptionStatus
import com.app.adTranquilityPro.subscriptions.ui.plans.PlansActivity
import com.app.adTranquilityPro.vpn.db.ConfigData
import com.app.adTranquilityPro.vpn.db.VpnConfigPreferences
import com.app.adTranquilityPro.vpn.domain.model.VpnConfigInfo
import com.app.adTranquilityPro.vpn.gateway.OpenVpnGateway
import com.app.adTranquilityPro.vpn.gateway.VpnGateway
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/** A subscribed user's device with the server unreachable: the code keeps the stored subscription. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    @After
    fun tearDown() = AppHost.stop()

    private inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

    private val app get() = RuntimeEnvironment.getApplication()

    private fun subscribed(spam: SubscriptionStatus = ACTIVE, privacy: SubscriptionStatus = ACTIVE, on: Boolean = false) {
        koin<AppDataRepository>().apply { userEmail = "user@example.com"; isBlockStatusButtonEnabled = on }
        koin<SubscriptionsPreferences>().apply { isUserSubscriptionActive = true; spamPlanInfo = spam; privacyPlanInfo = privacy }
    }

    private fun main(action: String? = null): MainActivity =
        AppHost.launch<MainActivity>(Intent(app, MainActivity::class.java).putExtra("action", action)).also { AppHost.idleFor(400) }

    private fun click(main: MainActivity) = main.buttonChangeBlockState.performClick().also { AppHost.idleFor(400) }

    private fun blocked(count: Int) = repeat(count) {
        koin<AppDatabase>().notificationsDao().addNotification(NotificationEntity(packageName = "p", title = "t", message = "m"))
            .subscribeOn(Schedulers.io()).blockingAwait()
    }

    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun AlertDialog.title() = findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString()

    private fun AlertDialog.press(button: Int) = getButton(button).performClick().also { AppHost.idleFor(200) }

    @Test
    fun protectionButtonTogglesTheActivePlansFeaturesWithEventDrawableAndMessage() {
        subscribed(privacy = SubscriptionStatus.Inactive(false, null))
        val main = main()
        val settings = koin<SettingsInteractor>()
        click(main)
        assertTrue(settings.isNotificationBlockerEnabled())
        assertFalse(settings.isVpnEnabled())
        assertEquals("Protection enabled", ShadowToast.getTextOfLatestToast())
        assertEquals(R.drawable.ic_block_enabled, shadowOf(main.buttonChangeBlockState.drawable).createdFromResId)
        click(main)
        assertFalse(settings.isNotificationBlockerEnabled())
        assertEquals("Protection disabled", ShadowToast.getTextOfLatestToast())
        assertEquals(R.drawable.ic_block_disabled, shadowOf(main.buttonChangeBlockState.drawable).createdFromResId)
        val events = koin<AppDatabase>().analyticsEventDao().listenToEventsChanges().blockingFirst().map { it.eventName }
        assertEquals(listOf("main_CTA_enabled", "main_CTA_disabled"), events.filter { it.startsWith("main_CTA") })
    }

    @Test
    fun vpnPermissionGrantConnectsAndDenialTurnsVpnOffWithRetryDialogAndReconnectingCard() {
        subscribed(spam = SubscriptionStatus.Inactive(false, null))
        koin<VpnConfigPreferences>().configList = listOf(ConfigData(0L, VpnConfigInfo("remote de.example 1194", "de", "1")))
        val main = main()
        click(main)
        val ask = shadowOf(main).nextStartedActivityForResult
        shadowOf(main).receiveResult(ask.intent, Activity.RESULT_OK, null)
        assertTrue(koin<AppDataRepository>().isVpnRunning)
        AppHost.idleFor(5000)
        val retry = main.supportFragmentManager.findFragmentByTag("ReconnectVpnDialog") as DialogFragment
        val gateway = koin<VpnGateway>() as OpenVpnGateway
        gateway.newStatus(null, "WAIT", "", "LEVEL_CONNECTING_NO_SERVER_REPLY_YET")
        AppHost.idleFor(300)
        assertTrue(main.reconnectToVpnCardView.isShown)
        gateway.newStatus(null, "CONNECTED", "", "LEVEL_CONNECTED")
        AppHost.idleFor(300)
        assertFalse(main.reconnectToVpnCardView.isShown)
        (retry.dialog as AlertDialog).press(DialogInterface.BUTTON_POSITIVE)
        val again = shadowOf(main).nextStartedActivityForResult
        shadowOf(main).receiveResult(again.intent, Activity.RESULT_CANCELED, null)
        assertFalse(koin<SettingsInteractor>().isVpnEnabled())
    }

    @Test
    fun panelAndFeatureIconsFollowSettingsAndSavedTimeShowsFromFiftyBlocked() {
        subscribed()
        val main = main()
        val settings = koin<SettingsInteractor>()
        fun panel() = if (main.youAreNotProtectedPanel.isShown) main.youAreNotProtectedPanel.findViewById<TextView>(R.id.textTextView).text.toString() else ""
        assertEquals(app.getString(R.string.warning_text), panel())
        settings.setNotificationBlockerEnabled(true)
        AppHost.idleFor(300)
        assertEquals(app.getString(R.string.warning_text_ps_disabled), panel())
        assertTrue(main.spamFeatureEnabledImageView.isEnabled && !main.privacyFeatureEnabledImageView.isEnabled)
        settings.setVpnEnabled(true)
        settings.setNotificationBlockerEnabled(false)
        AppHost.idleFor(300)
        assertEquals(app.getString(R.string.warning_text_ss_disabled), panel())
        settings.setNotificationBlockerEnabled(true)
        AppHost.idleFor(300)
        assertEquals("", panel())
        assertTrue(main.spamFeatureEnabledImageView.isEnabled && main.privacyFeatureEnabledImageView.isEnabled)

        blocked(49)
        AppHost.idleFor(500)
        assertFalse(main.savedTimeStatsView.isShown)
        blocked(1)
        AppHost.idleFor(500)
        assertEquals("50", main.blockedNotificationsTextView.text.toString())
        assertTrue(main.savedTimeTextView.text.matches(Regex("0 h (1[6-9]|2\\d|3[0-2]) min")))
    }

    @Test
    fun pushBlockerOffWarningShowsOnceWhenListenerAccessIsRevokedWithProtectionOn() {
        subscribed(on = false)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        AppHost.idleFor(3500)
        controller.pause()
        grantListenerPermission()
        subscribed(on = true)
        controller.resume()
        AppHost.idleFor(3500)
        assertNull(ShadowDialog.getLatestDialog())
        controller.pause()
        grantListenerPermission(false)
        controller.resume()
        AppHost.idleFor(3500)
        val warning = dialog()
        assertEquals(app.getString(R.string.push_blocker_disabled_title), warning.title())
        warning.press(DialogInterface.BUTTON_POSITIVE)
        AppHost.idleFor(3500)
        assertFalse(warning.isShowing)
        assertTrue(warning === ShadowDialog.getLatestDialog())
    }

    @Test
    fun vpnOffWarningDialogShowsOnlyBelowLollipop() {
        subscribed(on = true)
        grantListenerPermission()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        AppHost.idleFor(3500)
        assertNull(ShadowDialog.getLatestDialog())
        controller.pause()
        val sdk = Build.VERSION.SDK_INT
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 19)
        try {
            controller.resume()
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
        AppHost.idleFor(3500)
        assertEquals(app.getString(R.string.vpn_disabled_title), dialog().title())
    }

    @Test
    fun rateAppChainAfterTwoWeeksAndTenBlockedLeadsToStoreOrSupport() {
        subscribed(on = true)
        grantListenerPermission()
        blocked(10)
        var main = main()
        assertEquals("10 ads blocked! Do you like the app?", dialog().title())
        dialog().press(DialogInterface.BUTTON_POSITIVE)
        dialog().press(DialogInterface.BUTTON_POSITIVE)
        assertEquals(Uri.parse("market://details?id=${app.packageName}"), shadowOf(main).nextStartedActivity.data)

        koin<AppDataRepository>().rateAppDialogTimestamp = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(15)
        val mail = ComponentName("mail", "Mail")
        shadowOf(app.packageManager).addActivityIfNotPresent(mail)
        shadowOf(app.packageManager).addIntentFilterForActivity(mail, IntentFilter(Intent.ACTION_SENDTO).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("mailto") })
        main = main()
        dialog().press(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(app.getString(R.string.review_dialog_3_title), dialog().title())
        dialog().press(DialogInterface.BUTTON_POSITIVE)
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals("mailto", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.data!!.scheme)

        val last = dialog()
        main()
        assertTrue(last === ShadowDialog.getLatestDialog())
    }

    @Test
    fun pausedOrCancelledSubscriptionsOnResumeAndPushActions() {
        subscribed(PAUSED, PAUSED)
        var main = main()
        assertEquals(app.getString(R.string.main_plan_paused_title), dialog().title())
        dialog().press(DialogInterface.BUTTON_POSITIVE)
        assertEquals(STORE_SUBSCRIPTIONS, shadowOf(main).nextStartedActivity.data)

        subscribed(CANCELLED, CANCELLED)
        main = main()
        assertTrue(ShadowToast.showedToast(app.getString(R.string.main_plan_cancelled)))
        assertEquals(PlansActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        subscribed()
        main = main("subscription-paused")
        assertEquals(STORE_SUBSCRIPTIONS, shadowOf(main).nextStartedActivity.data)
        ShadowToast.reset()
        assertFalse(ShadowToast.showedToast(app.getString(R.string.main_plan_cancelled)))
        main = main("subscription-cancelled")
        assertTrue(ShadowToast.showedToast(app.getString(R.string.main_plan_cancelled)))
        assertEquals(PlansActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertTrue(main.isFinishing)
    }

    @Test
    fun blockLogAndSettingsOpenFromTheMainScreen() {
        subscribed()
        val main = main()
        main.blockLogButton.performClick()
        assertEquals(BlockLogActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        main.settingsImageView.performClick()
        assertEquals(SettingsMainActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    companion object {
        private val ACTIVE = SubscriptionStatus.Active(false, null)
        private val PAUSED = SubscriptionStatus.Paused(false, null)
        private val CANCELLED = SubscriptionStatus.Cancelled(false, null)
        private val STORE_SUBSCRIPTIONS = Uri.parse("https://play.google.com/store/account/subscriptions")
        private const val API_ROOT = "adtranquility.apiRoot"
        private var apiRoot: String? = null

        @BeforeClass
        @JvmStatic
        fun unreachableServer() {
            apiRoot = System.setProperty(API_ROOT, "http://127.0.0.1:9/")
        }

        @AfterClass
        @JvmStatic
        fun restoreServer() {
            apiRoot?.let { System.setProperty(API_ROOT, it) }
        }
    }
}

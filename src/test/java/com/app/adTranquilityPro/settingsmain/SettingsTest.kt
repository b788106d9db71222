package com.app.adTranquilityPro.settingsmain

import android.app.Activity
import android.app.AlarmManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.navigation.findNavController
import com.app.adTranquilityPro.AppHost
import com.app.adTranquilityPro.R
import com.app.adTranquilityPro.app.eventbus.MessageEventBus
import com.app.adTranquilityPro.app.repository.AppDataRepository
import com.app.adTranquilityPro.notificationblocker.domain.BlockerStateChangeEvent
import com.app.adTranquilityPro.settingsmain.domain.SettingsInteractor
import com.app.adTranquilityPro.settingsmain.ui.SettingsMainActivity
import com.app.adTranquilityPro.subscriptions.db.SubscriptionsPreferences
import com.app.adTranquilityPro.subscriptions.domain.SubscriptionStatus
import com.app.adTranquilityPro.subscriptions.receiver.CheckSubscriptionPeriodicReceiver
import com.app.adTranquilityPro.vpn.db.ConfigData
import com.app.adTranquilityPro.vpn.db.VpnConfigPreferences
import com.app.adTranquilityPro.vpn.domain.model.VpnConfigInfo
import com.app.adTranquilityPro.vpn.ui.logs.VpnLogActivity
import com.google.android.material.switchmaterial.SwitchMaterial
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService
import java.util.GregorianCalendar

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    private val due = GregorianCalendar(2030, 0, 15).time
    private val repo get() = GlobalContext.get().get<AppDataRepository>()
    private val settings get() = GlobalContext.get().get<SettingsInteractor>()
    private val vpnPermission = Intent("android.net.VpnService.PREPARE")

    @After
    fun tearDown() = AppHost.stop()

    private fun subscribed(spam: SubscriptionStatus = SubscriptionStatus.Trial(false, due), privacy: SubscriptionStatus = SubscriptionStatus.Active(false, due)) {
        repo.userEmail = "user@mail.example"
        GlobalContext.get().get<SubscriptionsPreferences>().apply {
            isUserSubscriptionActive = true
            spamPlanInfo = spam
            privacyPlanInfo = privacy
        }
    }

    private fun launch(): SettingsMainActivity =
        AppHost.launch<SettingsMainActivity>(Intent(RuntimeEnvironment.getApplication(), SettingsMainActivity::class.java))
            .also { AppHost.idleFor(300) }

    private fun Activity.click(id: Int) {
        findViewById<View>(id).performClick()
        AppHost.idleFor(200)
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Activity.panelText() = findViewById<View>(R.id.youAreNotProtectedPanel)
        .let { if (it.visibility == View.VISIBLE) it.findViewById<TextView>(R.id.textTextView).text.toString() else "" }

    private fun Activity.destination() = findNavController(R.id.settingsHostFrame).currentDestination!!.id

    private fun Activity.askVpnPermission(): Intent {
        ShadowVpnService.setPrepareResult(vpnPermission)
        click(R.id.vpnOffView)
        return shadowOf(this).nextStartedActivityForResult.intent.also { assertEquals(vpnPermission.action, it.action) }
    }

    private fun storedVpnConfigs() = GlobalContext.get().get<VpnConfigPreferences>().apply {
        configList = listOf(ConfigData(System.currentTimeMillis(), VpnConfigInfo("remote 127.0.0.1 1194", "US", "1")))
    }

    private fun awaitBackendRefusal() {
        val end = System.currentTimeMillis() + 10000
        while (repo.userEmail.isNotEmpty() && System.currentTimeMillis() < end) AppHost.idleFor(50)
        assertEquals("", repo.userEmail)
    }

    @Test
    fun commonSettingsShowTheUserAndEachPlanWithItsDateLine() {
        subscribed(privacy = SubscriptionStatus.Paused(false, due))
        val a = launch()
        assertEquals("user@mail.example", a.text(R.id.emailTextView))
        assertEquals(listOf("Active", "Trial", "Renews on 15 Jan 2030"), listOf(R.id.pushStatusTextView, R.id.tv_spam_3, R.id.tv_spam_2).map { a.text(it) })
        assertEquals(listOf("No subscription", "Paused", "Resume it in Google Play"), listOf(R.id.vpnStatusTextView, R.id.tv_vpn_3, R.id.tv_vpn_2).map { a.text(it) })
        assertEquals("You are not protected", a.panelText())
    }

    @Test
    fun inactivePlansShowNoSubscriptionAndPastDueShowsItsDate() {
        subscribed(spam = SubscriptionStatus.Cancelled(false, due), privacy = SubscriptionStatus.PastDue(false, due))
        val a = launch()
        assertEquals(listOf("No subscription", "Cancelled", "No subscription"), listOf(R.id.pushStatusTextView, R.id.tv_spam_3, R.id.tv_spam_2).map { a.text(it) })
        assertEquals(listOf("Active", "Past due", "15 Jan 2030"), listOf(R.id.vpnStatusTextView, R.id.tv_vpn_3, R.id.tv_vpn_2).map { a.text(it) })
        assertFalse(a.findViewById<View>(R.id.pushSettingsView).isEnabled)
        assertEquals("You are not protected", a.panelText())
        settings.setVpnEnabled(true)
        AppHost.idleFor(200)
        assertEquals("", a.panelText())
    }

    @Test
    fun aPlanStoredAsUnknownShowsNoTitleAndTheOtherPlanStillShows() {
        subscribed(spam = SubscriptionStatus.Unknown)
        val a = launch()
        assertEquals(listOf("", ""), listOf(R.id.tv_spam_3, R.id.tv_spam_2).map { a.text(it) })
        assertEquals(listOf("Active", "Renews on 15 Jan 2030"), listOf(R.id.tv_vpn_3, R.id.tv_vpn_2).map { a.text(it) })
    }

    @Test
    fun pushBlockerRowTogglesTheBlockerAndThePanelFollows() {
        subscribed()
        val events = mutableListOf<Boolean>()
        val listening = MessageEventBus.listen(BlockerStateChangeEvent::class.java).subscribe { events += it.isEnabled }
        val a = launch()
        a.click(R.id.pushSettingsView)
        assertTrue(a.findViewById<SwitchMaterial>(R.id.pushSwitch).isChecked)
        assertTrue(settings.isNotificationBlockerEnabled() && repo.isBlockStatusButtonEnabled)
        assertEquals(a.getString(R.string.warning_text_ps_disabled), a.panelText())
        a.click(R.id.pushSettingsView)
        assertFalse(settings.isNotificationBlockerEnabled() || repo.isBlockStatusButtonEnabled)
        assertEquals("You are not protected", a.panelText())
        settings.setVpnEnabled(true)
        AppHost.idleFor(200)
        assertEquals(a.getString(R.string.warning_text_ss_disabled), a.panelText())
        listening.dispose()
        assertEquals(listOf(true, false), events)
    }

    @Test
    fun vpnRowConnectsOnGrantedPermissionAndDisconnectsAndAsksForASubscriptionOnceRefused() {
        subscribed()
        storedVpnConfigs()
        val a = launch()
        val asked = a.askVpnPermission()
        awaitBackendRefusal()
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, null)
        AppHost.idleFor(200)
        assertTrue(repo.isVpnRunning && settings.isVpnEnabled() && a.findViewById<SwitchMaterial>(R.id.vpnOffSwitch).isChecked)
        assertEquals(a.getString(R.string.settings_vpn_on), a.text(R.id.vpnOffTextView))
        a.click(R.id.vpnOffView)
        assertFalse(repo.isVpnRunning || settings.isVpnEnabled())
        assertEquals(a.getString(R.string.settings_vpn_off), a.text(R.id.vpnOffTextView))
        a.click(R.id.vpnOffView)
        assertEquals(a.getString(R.string.error_subscription_not_found), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(a).nextStartedActivityForResult)
        assertFalse(settings.isVpnEnabled() || a.findViewById<SwitchMaterial>(R.id.vpnOffSwitch).isChecked)
        assertEquals(a.getString(R.string.settings_vpn_off), a.text(R.id.vpnOffTextView))
    }

    @Test
    fun deniedVpnPermissionTurnsTheSettingOff() {
        subscribed()
        val a = launch()
        shadowOf(a).receiveResult(a.askVpnPermission(), Activity.RESULT_CANCELED, null)
        AppHost.idleFor(200)
        assertFalse(settings.isVpnEnabled() || repo.isVpnRunning || a.findViewById<SwitchMaterial>(R.id.vpnOffSwitch).isChecked)
    }

    @Test
    fun vpnSettingsRowOpensTheVpnScreenWhereTheSwitchAsksAndDenialOrARefusedSubscriptionTurnsItOff() {
        subscribed()
        val a = launch()
        a.click(R.id.vpnSettingsView)
        assertEquals(R.id.navigation_vpn, a.destination())
        val asked = a.askVpnPermission()
        assertTrue(a.findViewById<SwitchMaterial>(R.id.vpnOffSwitch).isChecked)
        shadowOf(a).receiveResult(asked, Activity.RESULT_CANCELED, null)
        AppHost.idleFor(200)
        assertFalse(settings.isVpnEnabled() || a.findViewById<SwitchMaterial>(R.id.vpnOffSwitch).isChecked)
        awaitBackendRefusal()
        a.click(R.id.vpnOffView)
        assertFalse(settings.isVpnEnabled() || a.findViewById<SwitchMaterial>(R.id.vpnOffSwitch).isChecked)
    }

    @Test
    fun supportButtonWritesToSupportAndWordFilterRowOpensTheFilter() {
        subscribed()
        val a = launch()
        val mail = ComponentName("mail.example", "mail.example.Compose")
        shadowOf(a.packageManager).addActivityIfNotPresent(mail)
        shadowOf(a.packageManager).addIntentFilterForActivity(mail, IntentFilter(Intent.ACTION_SENDTO).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("mailto") })
        a.click(R.id.supportButton)
        val chooser = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("support@mail.example", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        a.click(R.id.notificationSettingsView)
        assertEquals(R.id.navigation_notification_filter, a.destination())
    }

    @Test
    fun fifthVersionTapOpensDebugMenuWhereTheIntervalRestartsTheCheck() {
        subscribed()
        val a = launch()
        repeat(4) { a.click(R.id.appVersionTextView) }
        assertEquals(R.id.navigation_settings, a.destination())
        a.click(R.id.appVersionTextView)
        assertEquals(R.id.debug_menu, a.destination())
        val minutes = a.findViewById<EditText>(R.id.timeEditText)
        assertEquals("720", minutes.text.toString())
        minutes.setText("15")
        minutes.setText("15 min")
        assertEquals(15L, repo.subscriptionIntervalInMinutes)
        val alarms = shadowOf(a.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms
            .filter { shadowOf(it.operation).savedIntent.component?.className == CheckSubscriptionPeriodicReceiver::class.java.name }
        assertEquals(15 * 60_000.0, (alarms.single().triggerAtTime - System.currentTimeMillis()).toDouble(), 5_000.0)
        a.click(R.id.vpnLogView)
        assertEquals(VpnLogActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            AppHost.start()
        }
    }
}

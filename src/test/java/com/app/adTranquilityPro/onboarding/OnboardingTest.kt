package com.app.adTranquilityPro.onboarding

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.ContentProvider
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.CompoundButton
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.app.adTranquilityPro.AppHost
import com.app.adTranquilityPro.R
import com.app.adTranquilityPro.app.repository.AppDataRepository
import com.app.adTranquilityPro.app.ui.main.MainActivity
import com.app.adTranquilityPro.onboarding.ui.VpnOnboardingActivity
import com.app.adTranquilityPro.onboarding.ui.instructions.InstructionActivity
import com.app.adTranquilityPro.onboarding.ui.view.IndicatorsView
import com.app.adTranquilityPro.onboarding.ui.welcome.WelcomeActivity
import com.app.adTranquilityPro.settingsmain.domain.SettingsInteractor
import com.app.adTranquilityPro.subscriptions.db.SubscriptionsPreferences
import com.app.adTranquilityPro.subscriptions.domain.SubscriptionStatus
import com.app.adTranquilityPro.subscriptions.ui.verify.VerifySubscriptionMode
import com.app.notificationblocker.services.Notifications
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.TestScheduler
import java.time.Duration
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

const val EMAIL = "user@mail.example"

inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

fun Intent?.screen(): String = this!!.component!!.className

/** What a successful subscription check leaves stored. */
fun subscribe(spam: Boolean, privacy: Boolean) {
    fun status(active: Boolean) = if (active) SubscriptionStatus.Active(false, null) else SubscriptionStatus.Inactive(false, null)
    koin<AppDataRepository>().userEmail = EMAIL
    koin<SubscriptionsPreferences>().apply {
        isUserSubscriptionActive = true
        spamPlanInfo = status(spam)
        privacyPlanInfo = status(privacy)
    }
}

fun grantListenerPermission(granted: Boolean = true) {
    val app = RuntimeEnvironment.getApplication()
    Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners",
        if (granted) ComponentName(app, Notifications::class.java).flattenToString() else "")
    NotificationManagerCompat.getEnabledListenerPackages(app) // refresh its static cache
}

/** The host's part Robolectric leaves out: the manifest's content providers, as at a process start. */
fun installManifestProviders() {
    val app = RuntimeEnvironment.getApplication()
    val flags = PackageManager.GET_PROVIDERS or PackageManager.GET_META_DATA
    app.packageManager.getPackageInfo(app.packageName, flags).providers.forEach {
        @Suppress("UNCHECKED_CAST")
        Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
    }
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
}

@RunWith(RobolectricTestRunner::class)
class OnboardingTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        installManifestProviders()
        grantListenerPermission(false)
    }

    @After
    fun tearDown() {
        grantListenerPermission(false)
        RxJavaPlugins.reset()
        AppHost.stop()
    }

    private fun route(action: String? = null): Intent {
        AppHost.launch<Activity>(AppHost.launcherIntent().putExtra("action", action))
        return AppHost.awaitNextStarted(3000)!!
    }

    @Test
    fun splashRoutesByStoredStateAndHandsOnThePushAction() {
        koin<AppDataRepository>().userEmail = EMAIL
        assertEquals(WelcomeActivity::class.java.name, route().screen())
        subscribe(spam = true, privacy = false)
        assertEquals(InstructionActivity::class.java.name, route().screen())
        grantListenerPermission()
        val main = route("subscription-paused")
        assertEquals(MainActivity::class.java.name, main.screen())
        assertEquals("subscription-paused", main.getStringExtra("action"))
    }

    private fun openWelcome(): WelcomeActivity = AppHost.launch(Intent(app, WelcomeActivity::class.java))

    @Test
    fun slidesScrollByThemselvesAndSnapThroughTheThreeLayouts() {
        val clock = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        val activity = openWelcome()
        AppHost.idleFor(300)
        val slides = activity.findViewById<RecyclerView>(R.id.slidesRecyclerView)
        val dots = activity.findViewById<IndicatorsView>(R.id.indicatorView)
        for (page in 1..3) {
            clock.advanceTimeBy(5, TimeUnit.SECONDS)
            AppHost.idleFor(100)
            idleClock(2000)
            assertEquals(page % 3, dots.selectedIndex)
            assertEquals(page % 3, slides.findViewHolderForAdapterPosition(page)!!.itemViewType)
        }
    }

    @Test
    fun trialButtonAndSignInTextOpenVerifyInTheirModes() {
        val activity = openWelcome()
        activity.findViewById<View>(R.id.trialButton).performClick()
        val mode = { shadowOf(activity).nextStartedActivity.getParcelableExtra<VerifySubscriptionMode>("arg_mode") }
        assertEquals(VerifySubscriptionMode.FreeTrial, mode())
        activity.findViewById<View>(R.id.sighInTextView).performClick()
        assertEquals(VerifySubscriptionMode.SignIn, mode())
    }

    private fun open(onlyVpn: Boolean = false): InstructionActivity = AppHost.launch(
        if (onlyVpn) InstructionActivity.getIntentHasOnlyVpn(app) else InstructionActivity.getIntentNotOnlyVpn(app))

    private fun resolves(action: String, scheme: String? = null) = shadowOf(app.packageManager).run {
        val target = ComponentName("com.android.settings", action)
        addActivityIfNotPresent(target)
        addIntentFilterForActivity(target, IntentFilter(action).apply { addCategory(Intent.CATEGORY_DEFAULT); scheme?.let(::addDataScheme) })
    }

    private fun idleClock(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun listenerSwitchLeadsToSettingsAndGrantedPermissionTurnsTheShieldOn() {
        subscribe(spam = true, privacy = true)
        val activity = open()
        val switch = activity.findViewById<CompoundButton>(R.id.notificationShieldSwitch)
        assertFalse(switch.isChecked)
        switch.isPressed = true
        switch.performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        idleClock(800)
        grantListenerPermission()
        idleClock(1000)
        AppHost.idleFor(200)
        val prompt = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(11)
        assertEquals(app.getString(R.string.instructions_notification_message), prompt.extras.getString(Notification.EXTRA_TEXT))
        val repository = koin<AppDataRepository>()
        assertTrue(repository.isBlockStatusButtonEnabled)
        assertTrue(repository.shouldBlockNotifications)
        assertTrue(koin<SettingsInteractor>().isVpnEnabled())
    }

    @Test
    fun tutorialVideoOpensAndPlaysThePlaceholderToItsEnd() {
        val activity = open()
        activity.findViewById<View>(R.id.showTutorialIntroductionView).performClick()
        val manager = activity.supportFragmentManager
        manager.executePendingTransactions()
        assertTrue((manager.findFragmentByTag("TutorialVideoFragment") as DialogFragment).dialog!!.isShowing)
        val end = System.currentTimeMillis() + 5000
        while (manager.findFragmentByTag("TutorialVideoFragment") != null && System.currentTimeMillis() < end) idleClock(100)
        assertNull(manager.findFragmentByTag("TutorialVideoFragment"))
    }

    @Test
    fun autoStartPanelOpensBatterySettingsAndMenuWritesToSupport() {
        resolves(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
        resolves(Intent.ACTION_SENDTO, "mailto")
        val activity = open()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.xiaomiAutoStartPanel).visibility)
        activity.findViewById<CompoundButton>(R.id.xiaomiAutoStartSwitch).performClick()
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        shadowOf(activity).clickMenuItem(R.id.send)
        val mail = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(listOf("support@mail.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
    }

    @Test
    fun continueGoesToMainOrToVpnOnboarding() {
        subscribe(spam = true, privacy = true)
        grantListenerPermission()
        val full = open()
        full.findViewById<View>(R.id.fabIntroduction).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(full).nextStartedActivity.screen())
        val onlyVpn = open(onlyVpn = true)
        onlyVpn.findViewById<View>(R.id.fabIntroduction).performClick()
        assertEquals(VpnOnboardingActivity::class.java.name, shadowOf(onlyVpn).nextStartedActivity.screen())
    }

    @Test
    fun vpnOnboardingContinueEnablesThePlansFeaturesAndOpensMain() {
        subscribe(spam = false, privacy = true)
        val activity = AppHost.launch<VpnOnboardingActivity>(Intent(app, VpnOnboardingActivity::class.java))
        activity.findViewById<View>(R.id.continueButton).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.screen())
        val repository = koin<AppDataRepository>()
        assertTrue(repository.isBlockStatusButtonEnabled)
        assertFalse(repository.shouldBlockNotifications)
        assertTrue(koin<SettingsInteractor>().isVpnEnabled())
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            AppHost.start()
        }
    }
}

package com.app.adTranquilityPro.onboarding

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.provider.Settings
import com.app.adTranquilityPro.AppHost
import com.app.adTranquilityPro.app.repository.AppDataRepository
import com.app.adTranquilityPro.app.ui.main.MainActivity
import com.app.adTranquilityPro.onboarding.ui.instructions.InstructionActivity
import com.app.adTranquilityPro.onboarding.ui.welcome.WelcomeActivity
import com.app.adTranquilityPro.subscriptions.db.SubscriptionsPreferences
import com.app.adTranquilityPro.subscriptions.domain.SubscriptionStatus
import com.app.notificationblocker.services.Notifications
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

const val EMAIL = "user@mail.example"

inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

/** The state a successful subscription check leaves on the device. */
fun subscribe(spam: Boolean, privacy: Boolean) {
    fun status(active: Boolean) = if (active) SubscriptionStatus.Active(false, null) else SubscriptionStatus.Inactive(false, null)
    koin<AppDataRepository>().userEmail = EMAIL
    koin<SubscriptionsPreferences>().apply {
        isUserSubscriptionActive = true
        spamPlanInfo = status(spam)
        privacyPlanInfo = status(privacy)
    }
}

fun grantListenerPermission() {
    val app = RuntimeEnvironment.getApplication()
    Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners",
        ComponentName(app, Notifications::class.java).flattenToString())
}

@RunWith(RobolectricTestRunner::class)
class SplashRoutingTest {

    @After
    fun tearDown() = AppHost.stop()

    private fun route(action: String? = null): Intent {
        AppHost.launch<Activity>(AppHost.launcherIntent().putExtra("action", action))
        return AppHost.awaitNextStarted(3000)!!
    }

    @Test
    fun splashRoutesByStoredStateAndHandsOnThePushAction() {
        koin<AppDataRepository>().userEmail = EMAIL
        assertEquals(WelcomeActivity::class.java.name, route().component!!.className)
        subscribe(spam = true, privacy = false)
        val instructions = route()
        assertEquals(InstructionActivity::class.java.name, instructions.component!!.className)
        assertEquals(false, instructions.getBooleanExtra("arg_has_only_vpn_plan", true))
        grantListenerPermission()
        val main = route("subscription-paused")
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertEquals("subscription-paused", main.getStringExtra("action"))
    }
}

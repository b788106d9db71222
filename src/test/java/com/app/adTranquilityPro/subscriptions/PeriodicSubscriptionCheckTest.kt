package com.app.adTranquilityPro.subscriptions

import android.app.AlarmManager
import android.app.job.JobScheduler
import android.content.Intent
import androidx.core.app.JobIntentService
import com.app.adTranquilityPro.AppHost
import com.app.adTranquilityPro.app.eventbus.MessageEventBus
import com.app.adTranquilityPro.app.repository.AppDataRepository
import com.app.adTranquilityPro.notificationblocker.domain.BlockerStateChangeEvent
import com.app.adTranquilityPro.subscriptions.db.SubscriptionsPreferences
import com.app.adTranquilityPro.subscriptions.domain.SubscriptionStatus
import com.app.adTranquilityPro.subscriptions.service.CheckSubscriptionsService
import com.app.adTranquilityPro.vpn.db.ConfigData
import com.app.adTranquilityPro.vpn.db.VpnConfigPreferences
import com.app.adTranquilityPro.vpn.domain.VpnInteractor
import com.app.adTranquilityPro.vpn.domain.model.VpnConfigInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PeriodicSubscriptionCheckTest {

    @After
    fun tearDown() = AppHost.stop()

    private val app get() = RuntimeEnvironment.getApplication()
    private inline fun <reified T : Any> koin(): T = KoinContextHandler.get().get()

    private fun subscribed(email: String, confirmedMinutesAgo: Long) {
        koin<AppDataRepository>().apply {
            userEmail = email
            lastTimeSubscriptionWasConfirmedMillis = System.currentTimeMillis() - confirmedMinutesAgo * 60_000
        }
        koin<SubscriptionsPreferences>().apply {
            isUserSubscriptionActive = true
            privacyPlanInfo = SubscriptionStatus.Active(false, null)
        }
    }

    /** Runs the enqueued work as JobScheduler would hand it to the service. */
    private fun runEnqueuedWork() {
        val service = Robolectric.buildService(CheckSubscriptionsService::class.java).create().get()
        JobIntentService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java)
            .apply { isAccessible = true }.invoke(service, Intent())
    }

    @Test
    fun alarmAtTheStoredIntervalEnqueuesTheCheckAndARefusalSignsTheUserOut() {
        subscribed("refused@mail.example", 721)
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).nextScheduledAlarm!!
        assertEquals(720 * 60_000.0, (alarm.triggerAtTime - System.currentTimeMillis()).toDouble(), 60_000.0)
        val blockerEvents = MessageEventBus.listen(BlockerStateChangeEvent::class.java).test()

        app.sendBroadcast(shadowOf(alarm.operation).savedIntent)
        AppHost.idleFor(100)
        val job = app.getSystemService(JobScheduler::class.java).getPendingJob(1000)!!
        assertEquals(CheckSubscriptionsService::class.java.name, job.service.className)
        runEnqueuedWork()
        AppHost.idleFor(2000)

        assertEquals("", koin<AppDataRepository>().userEmail)
        assertFalse(koin<SubscriptionsPreferences>().isUserSubscriptionActive)
        blockerEvents.assertValue(BlockerStateChangeEvent(false))
    }

    @Test
    fun checkWaitsForTheIntervalAndWithoutEmailOnlyDisconnects() {
        subscribed("recent@mail.example", 60)
        runEnqueuedWork()
        AppHost.idleFor(1500)
        assertEquals("recent@mail.example", koin<AppDataRepository>().userEmail)
        assertTrue(koin<SubscriptionsPreferences>().isUserSubscriptionActive)

        koin<VpnConfigPreferences>().configList = listOf(ConfigData(System.currentTimeMillis(), VpnConfigInfo(CONFIG, "US", "1")))
        AppHost.connectVpnHost()
        koin<VpnInteractor>().connectVpn()
        AppHost.idleFor(4000)
        val status = koin<VpnInteractor>().listenToLastVpnStatus()
        assertEquals("LEVEL_CONNECTED", status.blockingFirst().level)
        koin<AppDataRepository>().userEmail = ""
        runEnqueuedWork()
        AppHost.idleFor(300)
        assertEquals("LEVEL_NOTCONNECTED", status.blockingFirst().level)
        assertTrue(koin<SubscriptionsPreferences>().isUserSubscriptionActive)
    }

    companion object {
        const val CONFIG = "client\ndev tun\nproto udp\nremote 127.0.0.1 1194\nnobind\n"

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            AppHost.start()
        }
    }
}

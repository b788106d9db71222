package com.app.adTranquilityPro.vpn

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.view.View
import com.app.adTranquilityPro.AppHost
import com.app.adTranquilityPro.R
import com.app.adTranquilityPro.app.repository.AppDataRepository
import com.app.adTranquilityPro.app.ui.main.MainActivity
import com.app.adTranquilityPro.auth.domain.AuthInteractor
import com.app.adTranquilityPro.analytics.db.AnalyticsEventDao
import com.app.adTranquilityPro.analytics.domain.AnalyticsEventTrackerInteractor
import com.app.adTranquilityPro.settingsmain.domain.SettingsInteractor
import com.app.adTranquilityPro.subscriptions.db.SubscriptionsPreferences
import com.app.adTranquilityPro.subscriptions.domain.SubscriptionStatus
import com.app.adTranquilityPro.vpn.db.ConfigData
import com.app.adTranquilityPro.vpn.db.VpnConfigPreferences
import com.app.adTranquilityPro.vpn.domain.VpnInteractor
import com.app.adTranquilityPro.vpn.domain.VpnStatsInteractor
import com.app.adTranquilityPro.vpn.domain.model.VpnConfigInfo
import com.app.adTranquilityPro.vpn.gateway.VpnGateway
import com.app.adTranquilityPro.vpn.ui.extended.ExtendedVpnLogActivity
import com.app.adTranquilityPro.vpn.ui.logs.VpnLogActivity
import com.github.kittinunf.fuel.core.FuelManager
import com.sun.net.httpserver.HttpServer
import de.blinkt.openvpn.LaunchVPN
import de.blinkt.openvpn.api.ExternalOpenVPNService
import de.blinkt.openvpn.api.IOpenVPNStatusCallback
import de.blinkt.openvpn.core.ConfigParser
import de.blinkt.openvpn.core.ProfileManager
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.StringReader
import java.net.InetSocketAddress
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class VpnTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = AppHost.stop()

    @Test
    fun appStartRestartsTheRunningVpnWithBackendConfigsAndDisconnectStopsIt() {
        subscribedDevice()
        AppHost.connectVpnHost()
        val launch = AppHost.awaitNextStarted(20000)!!
        assertEquals(LaunchVPN::class.java.name, launch.component!!.className)
        assertEquals(ProfileManager.getInstance(app).getProfileByName("US")!!.uuidString,
            launch.getStringExtra("de.blinkt.openvpn.shortcutProfileUUID"))
        assertEquals(listOf("US", "DE"), koin<VpnConfigPreferences>().configList.map { it.configInfo.countryCode })
        await { status() == "LEVEL_CONNECTED 127.0.0.1" }
        koin<VpnInteractor>().disconnectVpn()
        AppHost.idleFor(100)
        assertEquals("LEVEL_NOTCONNECTED 127.0.0.1", status())
    }

    @Test
    fun configsAreCachedFor24HoursThenFetchedAgain() {
        subscribedDevice(token = false)
        koin<AppDataRepository>().isBlockStatusButtonEnabled = false
        AppHost.connectVpnHost()
        val cached = VpnConfigInfo("client\nremote cached.example 1194", "FR", "9")
        koin<VpnConfigPreferences>().configList = listOf(ConfigData(System.currentTimeMillis() - TimeUnit.HOURS.toMillis(23), cached))
        val vpn = koin<VpnInteractor>()
        vpn.connectVpn()
        await { status() == "LEVEL_CONNECTED cached.example" }
        vpn.disconnectVpn()
        AppHost.idleFor(100)
        koin<VpnConfigPreferences>().configList = listOf(ConfigData(System.currentTimeMillis() - TimeUnit.HOURS.toMillis(24), cached))
        subscribedDevice()
        vpn.connectVpn()
        await { status() == "LEVEL_CONNECTED 127.0.0.1" }
    }

    @Test
    fun aProfileKeptFromAnEarlierRunIsConnectedWhenAskedBeforeTheHostReportsAnyStatus() {
        subscribedDevice(token = false)
        koin<AppDataRepository>().apply { isBlockStatusButtonEnabled = false; isVpnRunning = false }
        val config = VpnConfigInfo("client\nremote cached.example 1194", "FR", "9")
        koin<VpnConfigPreferences>().configList = listOf(ConfigData(System.currentTimeMillis(), config))
        ProfileManager.getInstance(app).addProfile(ConfigParser().apply { parseConfig(StringReader(config.config)) }.convertProfile().apply { mName = "FR" })
        koin<VpnInteractor>().connectVpn()
        AppHost.connectVpnHost()
        await { status() == "LEVEL_CONNECTED cached.example" }
    }

    @Test
    fun anEmptyConfigListFromTheServerStartsNoVpnAndRaisesNoError() {
        subscribedDevice(token = false)
        koin<AppDataRepository>().apply { isBlockStatusButtonEnabled = false; isVpnRunning = false }
        AppHost.connectVpnHost()
        AppHost.idleFor(200)
        val errors = mutableListOf<Throwable>()
        RxJavaPlugins.setErrorHandler { errors += it }
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { ex -> """{"status":"success","message":"","configs":[]}""".toByteArray().let { body ->
                ex.responseHeaders.add("Content-Type", "application/json"); ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) } } }
            start()
        }
        FuelManager.instance.basePath = "http://127.0.0.1:${server.address.port}/"
        try {
            koin<VpnInteractor>().connectVpn()
            AppHost.idleFor(4500)
            assertEquals(emptyList<Throwable>(), errors)
            assertEquals("LEVEL_NOTCONNECTED ", status())
        } finally {
            RxJavaPlugins.setErrorHandler(null)
            server.stop(0)
        }
    }

    @Test
    fun mainScreenShowsTheReconnectingCardUntilConnectedAndVpnEventsReachTheBackend() {
        subscribedDevice()
        AppHost.connectVpnHost()
        val main = AppHost.launch<MainActivity>(Intent(app, MainActivity::class.java))
        AppHost.idleFor(500)
        val card = main.findViewById<View>(R.id.reconnectToVpnCardView)
        assertTrue(card.isShown)
        await { status() == "LEVEL_CONNECTED 127.0.0.1" }
        AppHost.idleFor(100)
        assertFalse(card.isShown)
        koin<VpnInteractor>().disconnectVpn()
        AppHost.idleFor(500)
        assertTrue(card.isShown)
        await { analyticsEvents().containsAll(listOf("vpn_connecting", "vpn_connected", "vpn_disconnected")) }
    }

    @Test
    fun failedConfigFetchShowsTheRetryDialogOnTheMainScreen() {
        subscribedDevice(token = false)
        AppHost.connectVpnHost()
        val main = AppHost.launch<MainActivity>(Intent(app, MainActivity::class.java))
        await { main.supportFragmentManager.findFragmentByTag("ReconnectVpnDialog") != null }
        assertEquals("LEVEL_NOTCONNECTED ", status())
    }

    @Test
    fun noReplyMovesToTheNextConfigAndNoProcessRestartsOnlyWhileVpnAndProtectionAreOn() {
        subscribedDevice()
        koin<AppDataRepository>().isBlockStatusButtonEnabled = false
        AppHost.connectVpnHost()
        koin<VpnInteractor>().connectVpn()
        await { status() == "LEVEL_CONNECTED 127.0.0.1" }
        thread { (koin<VpnGateway>() as IOpenVPNStatusCallback).newStatus(null, "CONNECTRETRY", "", "LEVEL_CONNECTING_NO_SERVER_REPLY_YET") }.join()
        await { status() == "LEVEL_CONNECTED de.vpn.example" }
        koin<AppDataRepository>().isBlockStatusButtonEnabled = true
        ExternalOpenVPNService.api(app).disconnect()
        await { status() == "LEVEL_CONNECTED 127.0.0.1" }
        koin<SettingsInteractor>().setVpnEnabled(false)
        ExternalOpenVPNService.api(app).disconnect()
        AppHost.idleFor(4000)
        assertEquals("LEVEL_NOTCONNECTED 127.0.0.1", status())
    }

    @Test
    fun connectedVpnShowsTheHostsForegroundNotificationAndDisconnectRemovesIt() {
        subscribedDevice()
        koin<AppDataRepository>().isBlockStatusButtonEnabled = false
        val service = AppHost.connectVpnHost()
        koin<VpnInteractor>().connectVpn()
        await { status() == "LEVEL_CONNECTED 127.0.0.1" }
        val shown = shadowOf(service).lastForegroundNotification
        assertEquals(listOf("United States", "VPN Active"), listOf(Notification.EXTRA_TITLE, Notification.EXTRA_TEXT).map { shown.extras.getString(it) })
        val opens = shadowOf(shown.contentIntent)
        assertTrue(opens.flags and PendingIntent.FLAG_IMMUTABLE != 0 && opens.savedIntent.flags and Intent.FLAG_ACTIVITY_REORDER_TO_FRONT != 0)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        assertEquals(listOf("VPN Active"), notifications.allNotifications.map { it.extras.getString(Notification.EXTRA_TEXT) })
        koin<VpnInteractor>().disconnectVpn()
        AppHost.idleFor(100)
        assertTrue(notifications.allNotifications.isEmpty())
    }

    @Test
    fun byteCountsFeedNowHourlyAndStoredStatsAndTheStatsEvent() {
        subscribedDevice()
        val stats = koin<VpnStatsInteractor>()
        bytes(1000, 400, 77, save = true)
        assertEquals(VpnStatsInteractor.BytesNow(1000, 400, 77), stats.getNowStats())
        assertEquals(0, stats.getOnceStats().subscribeOn(Schedulers.io()).blockingGet().allInBytes)
        koin<AnalyticsEventTrackerInteractor>().sendVpnStatsEvent()
        await { "vpn_usage_stats" in analyticsEvents() }
        bytes(1500, 600, 77, save = false)
        assertEquals(VpnStatsInteractor.BytesNow(500, 200, 77), stats.getOneHourStats())
        await { stats.getOnceStats().subscribeOn(Schedulers.io()).blockingGet().allInBytes == 1500L }
    }

    @Test
    fun statusChangesAreLoggedAndRawLogLinesAppearInTheExtendedLog() {
        subscribedDevice()
        AppHost.connectVpnHost()
        koin<VpnInteractor>().connectVpn()
        await { status() == "LEVEL_CONNECTED 127.0.0.1" }
        val log = AppHost.launch<VpnLogActivity>(Intent(app, VpnLogActivity::class.java))
        await { AppHost.visibleTexts(log).any { it.endsWith("to level: LEVEL_CONNECTED, state: CONNECTED, serverAddress: 127.0.0.1") } }
        assertTrue(AppHost.visibleTexts(log).any { it.endsWith(" : VPN status listening started") })
        log.findViewById<View>(R.id.configLogButton).performClick()
        val extended = AppHost.launch<ExtendedVpnLogActivity>(shadowOf(log).nextStartedActivity)
        (1..10).forEach { app.sendBroadcast(Intent("action_new_log").setPackage(app.packageName).putExtra("arg_log", "line $it")) }
        await { AppHost.visibleTexts(extended).size >= 10 }
        assertEquals((1..10).map { "line $it" }, AppHost.visibleTexts(extended).filter { it.startsWith("line") })
    }

    private fun await(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (!cond()) {
            assertTrue(System.currentTimeMillis() < end)
            AppHost.idleFor(100)
        }
    }

    // Sent to the backend, or still in the app's queue.
    private fun analyticsEvents() = AppHost.backend.analyticsEvents.map { it["event"].asString } +
        koin<AnalyticsEventDao>().listenToEventsChanges().subscribeOn(io.reactivex.schedulers.Schedulers.io()).blockingFirst().map { it.eventName }

    private fun bytes(inBytes: Long, outBytes: Long, connected: Long, save: Boolean) {
        app.sendBroadcast(Intent("action_bytes_updated").setPackage(app.packageName)
            .putExtra("in", inBytes).putExtra("out", outBytes).putExtra("connected", connected).putExtra("save", save))
        AppHost.idleFor(50)
    }

    private fun status() = koin<VpnInteractor>().listenToLastVpnStatus().test().apply { cancel() }.values().firstOrNull()?.let { "${it.level} ${it.serverAddress}" }

    // The state a successful subscription check leaves, with the token it fetched.
    private fun subscribedDevice(token: Boolean = true) {
        koin<SettingsInteractor>().setVpnEnabled(true)
        koin<AppDataRepository>().apply { isBlockStatusButtonEnabled = true; isVpnRunning = true }
        koin<SubscriptionsPreferences>().apply {
            isUserSubscriptionActive = true
            privacyPlanInfo = SubscriptionStatus.Active(false, null)
            spamPlanInfo = SubscriptionStatus.Active(false, null)
            this.token = if (token) koin<AuthInteractor>().getToken("android_id", koin<AppDataRepository>().installationId).blockingGet() else ""
        }
    }

    private inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            AppHost.start()
        }
    }
}

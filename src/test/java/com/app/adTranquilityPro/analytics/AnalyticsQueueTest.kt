package com.app.adTranquilityPro.analytics

import com.app.adTranquilityPro.AppHost
import com.app.adTranquilityPro.analytics.db.AnalyticsEventDao
import com.app.adTranquilityPro.analytics.domain.AnalyticsEventTrackerInteractor
import com.app.adTranquilityPro.app.repository.AppDataRepository
import com.app.adTranquilityPro.auth.domain.AuthInteractor
import com.app.adTranquilityPro.subscriptions.db.SubscriptionsPreferences
import com.app.adTranquilityPro.vpn.domain.VpnStatsInteractor
import com.github.kittinunf.fuel.core.FuelManager
import com.google.gson.JsonObject
import androidx.core.content.FileProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.RobolectricTestRunner
import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
class AnalyticsQueueTest {

    @After
    fun tearDown() {
        resetFileProvider()
        AppHost.stop()
    }

    /** The host's reset: FileProvider caches the first test's file roots, each test has new ones. */
    private fun resetFileProvider() =
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

    private inline fun <reified T : Any> koin(): T = KoinContextHandler.get().get()
    private val tracker get() = koin<AnalyticsEventTrackerInteractor>()
    private fun queued() = koin<AnalyticsEventDao>().listenToEventsChanges().blockingFirst()

    private fun received(event: String, key: String, value: String, waitMs: Long = 8000): JsonObject? {
        val end = System.currentTimeMillis() + waitMs
        do {
            AppHost.idleFor(50)
            AppHost.backend.analyticsEvents.lastOrNull { it["event"].asString == event && it[key]?.asString?.contains(value) == true }
                ?.let { return it }
        } while (System.currentTimeMillis() < end)
        return null
    }

    /** The token a successful subscription check leaves on the device. */
    private fun signedIn() {
        koin<SubscriptionsPreferences>().token =
            koin<AuthInteractor>().getToken("android_id", koin<AppDataRepository>().installationId).blockingGet()
    }

    @Test
    fun eventIsQueuedThenPostedWithTheBearerTokenAndDeleted() {
        signedIn()
        tracker.sendVerificationFailedEvent(Exception("queued-1"), "a@mail.example")
        assertNotNull(received("email_verification_failed", "error", "queued-1"))
        val end = System.currentTimeMillis() + 5000
        while (queued().isNotEmpty() && System.currentTimeMillis() < end) AppHost.idleFor(50)
        assertEquals(emptyList<String>(), queued().map { it.eventName })
    }

    @Test
    fun eventQueuedBeforeSignInIsPostedAndAFailedSendGoesOutOnARetry() {
        tracker.sendVerificationFailedEvent(Exception("unsigned-1"), "b@mail.example")
        assertNotNull(received("email_verification_failed", "error", "unsigned-1"))
        FuelManager.instance.basePath = "http://127.0.0.1:9/"
        tracker.sendVerificationFailedEvent(Exception("retried-1"), "b@mail.example")
        assertNull(received("email_verification_failed", "error", "retried-1", 1000))
        assertTrue(queued().any { it.eventName == "email_verification_failed" })
        FuelManager.instance.basePath = AppHost.backend.baseUrl
        assertNotNull(received("email_verification_failed", "error", "retried-1", 12000))
    }

    @Test
    fun errorLogsBecomeNonFatalCrashEvents() {
        signedIn()
        Timber.e(IllegalStateException("crash-1"))
        assertNotNull(received("non_fatal_crash", "error", "crash-1"))
    }

    @Test
    fun hourlyStatsGoOnlyWhileConnectedAndCountTheLastHour() {
        signedIn()
        val before = AppHost.backend.analyticsEvents.size
        val stats = koin<VpnStatsInteractor>()
        stats.setNowStats(1000, 400, 0)
        tracker.sendVpnStatsEvent()
        AppHost.idleFor(500)
        stats.setNowStats(1000, 400, 77)
        tracker.sendVpnStatsEvent()
        assertEquals(1000, received("vpn_usage_stats", "connectionTime", "77")!!["inBytes"].asInt)
        stats.setNowStats(1500, 600, 78)
        tracker.sendVpnStatsEvent()
        assertEquals(500, received("vpn_usage_stats", "connectionTime", "78")!!["inBytes"].asInt)
        assertEquals(2, AppHost.backend.analyticsEvents.drop(before).count { it["connectionTime"]?.asString in setOf("0", "77", "78") })
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            AppHost.start()
        }
    }
}

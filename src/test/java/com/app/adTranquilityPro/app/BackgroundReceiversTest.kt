package com.app.adTranquilityPro.app

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Build
import com.app.adTranquilityPro.AppHost
import com.app.adTranquilityPro.app.db.AppFileSharedPreferences
import com.app.adTranquilityPro.app.db.MigrationFromFileAppPreferences
import com.app.adTranquilityPro.app.domain.InstallationIdInteractor
import com.app.adTranquilityPro.app.gateway.NetworkGateway
import com.app.adTranquilityPro.app.receivers.AppRebootReceiver
import com.app.adTranquilityPro.app.receivers.AppWakeupReceiver
import com.app.adTranquilityPro.app.receivers.ServiceRestartReceiver
import com.app.adTranquilityPro.app.repository.AppDataRepository
import com.app.adTranquilityPro.app.service.AppWakeupService
import com.app.adTranquilityPro.settingsmain.domain.SettingsInteractor
import com.app.adTranquilityPro.subscriptions.PeriodicSubscriptionCheckTest.Companion.CONFIG
import com.app.adTranquilityPro.vpn.db.ConfigData
import com.app.adTranquilityPro.vpn.db.VpnConfigPreferences
import com.app.adTranquilityPro.vpn.domain.model.VpnConfigInfo
import de.blinkt.openvpn.LaunchVPN
import java.io.File
import androidx.core.content.FileProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class BackgroundReceiversTest {

    @After
    fun tearDown() {
        resetFileProvider()
        AppHost.stop()
    }

    /** The host's reset: FileProvider caches the first test's file roots, each test has new ones. */
    private fun resetFileProvider() =
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

    private val app get() = RuntimeEnvironment.getApplication()
    private inline fun <reified T : Any> koin(): T = KoinContextHandler.get().get()

    private fun vpnWasRunning(enabled: Boolean) {
        koin<VpnConfigPreferences>().configList = listOf(ConfigData(System.currentTimeMillis(), VpnConfigInfo(CONFIG, "US", "1")))
        koin<SettingsInteractor>().setVpnEnabled(enabled)
        koin<AppDataRepository>().isVpnRunning = true
    }

    @Test
    fun bootStartsKoinAndRestartsTheRunningVpn() {
        vpnWasRunning(true)
        AppHost.idleFor(50)
        stopKoin()
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setClass(app, AppRebootReceiver::class.java))
        assertEquals(LaunchVPN::class.java.name, AppHost.awaitNextStarted(5000)?.component?.className)
    }

    @Test
    fun restartAndWakeupRestartTheVpnOnlyWhenItsSettingIsOn() {
        vpnWasRunning(false)
        app.sendBroadcast(Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setClass(app, ServiceRestartReceiver::class.java))
        assertNull(AppHost.awaitNextStarted(4000))

        koin<SettingsInteractor>().setVpnEnabled(true)
        app.sendBroadcast(Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setClass(app, ServiceRestartReceiver::class.java))
        assertEquals(LaunchVPN::class.java.name, AppHost.awaitNextStarted(5000)?.component?.className)
    }

    @Test
    fun wakeupStartsTheKeepAliveServiceWhichWakesTheAppAgainWhenDestroyed() {
        shadowOf(app).clearStartedServices()
        app.sendBroadcast(Intent("com.app.adTranquilityPro.start").setPackage(app.packageName))
        AppHost.idleFor(100)
        assertEquals(AppWakeupService::class.java.name, shadowOf(app).nextStartedService.component!!.className)

        Robolectric.buildService(AppWakeupService::class.java).create().destroy()
        val wakeup = shadowOf(app).broadcastIntents.last()
        assertEquals("com.app.adTranquilityPro.start", wakeup.action)
        assertEquals(app.packageName, wakeup.`package`)
    }

    @Test
    fun connectivityBroadcastFeedsTheNetworkGatewayOnlyBelowNougat() {
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        val gateway = koin<NetworkGateway>()
        connectivity.setActiveNetworkInfo(null)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        AppHost.idleFor(50)
        assertTrue(gateway.isConnectedFlowable().blockingFirst())

        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 23)
        try {
            app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
            AppHost.idleFor(50)
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
        }
        assertFalse(gateway.isConnectedFlowable().blockingFirst())
    }

    @Test
    fun legacyFilePreferencesMoveOnceAndTheInstallationIdIsKept() {
        resetFileProvider()
        val repository = koin<AppDataRepository>()
        val id = repository.installationId
        assertEquals(id, File(app.filesDir, "INSTALLATION").readText())
        koin<AppFileSharedPreferences>().apply {
            userEmail = "old@mail.example"
            subscriptionIntervalInMinutes = 30L
            lastTimeSubscriptionWasConfirmedMillis = 1234L
            isVpnRunning = true
        }
        koin<MigrationFromFileAppPreferences>().migrateIfNeeded()
        assertEquals("", repository.userEmail)

        repository.installationId = ""
        koin<MigrationFromFileAppPreferences>().migrateIfNeeded()
        koin<InstallationIdInteractor>().initInstallationIdIfNeeded()
        assertEquals("old@mail.example", repository.userEmail)
        assertEquals(30L, repository.subscriptionIntervalInMinutes)
        assertEquals(1234L, repository.lastTimeSubscriptionWasConfirmedMillis)
        assertTrue(repository.isVpnRunning)
        assertEquals(id, repository.installationId)
    }
}

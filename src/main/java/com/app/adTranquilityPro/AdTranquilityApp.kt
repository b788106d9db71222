package com.app.adTranquilityPro

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import androidx.lifecycle.ProcessLifecycleOwner
import com.app.adTranquilityPro.app.di.apiRoot
import com.app.adTranquilityPro.app.network.LogRequestInterceptor
import com.app.adTranquilityPro.app.network.LogResponseInterceptor
import com.app.adTranquilityPro.app.receivers.AppWakeupReceiver
import com.app.adTranquilityPro.app.service.AppWakeupService
import com.facebook.FacebookSdk
import com.github.kittinunf.fuel.core.FuelManager
import com.google.android.gms.security.ProviderInstaller
import com.google.firebase.FirebaseApp
import de.blinkt.openvpn.api.ExternalOpenVPNService
import org.koin.core.context.startKoin

class AdTranquilityApp : Application() {

    private val appDataRepository by lazy(AdTranquilityAppSpecialInlinedInjectClosure(this, null, null))
    private val vpnInteractor by lazy(AdTranquilityAppSpecialInlinedInjectClosure2(this, null, null))
    private val settingsInteractor by lazy(AdTranquilityAppSpecialInlinedInjectClosure3(this, null, null))
    private val notificationBlockedReceiver by lazy(AdTranquilityAppSpecialInlinedInjectClosure4(this, null, null))
    private val blockerStateServiceStarter by lazy(AdTranquilityAppSpecialInlinedInjectClosure5(this, null, null))
    private val notificationServiceRestartedReceiver by lazy(AdTranquilityAppSpecialInlinedInjectClosure6(this, null, null))
    private val vpnLogInteractor by lazy(AdTranquilityAppSpecialInlinedInjectClosure7(this, null, null))
    val subscriptionInteractor by lazy(AdTranquilityAppSpecialInlinedInjectClosure8(this, null, null))
    private val installationIdInteractor by lazy(AdTranquilityAppSpecialInlinedInjectClosure9(this, null, null))
    private val migrationFromFileAppPreferences by lazy(AdTranquilityAppSpecialInlinedInjectClosure10(this, null, null))
    private val vpnLogReceiver by lazy(AdTranquilityAppSpecialInlinedInjectClosure11(this, null, null))
    private val appBillingClient by lazy(AdTranquilityAppSpecialInlinedInjectClosure12(this, null, null))
    private val vpnStatsReceiver by lazy(AdTranquilityAppSpecialInlinedInjectClosure13(this, null, null))
    private val analyticsEventTrackerInteractor by lazy(AdTranquilityAppSpecialInlinedInjectClosure14(this, null, null))

    private val tokenInterceptor = AdTranquilityAppTokenInterceptorClosure(this)

    private val vpnServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            vpnInteractor.onVpnServiceConnected(service ?: return)
            if (settingsInteractor.isVpnEnabled() && appDataRepository.isVpnRunning) vpnInteractor.startVpnService()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            vpnInteractor.unregisterVpnCallback()
        }
    }

    override fun onCreate() {
        super.onCreate()
        FacebookSdk.sdkInitialize(this)
        DebugDependencies.initOnAppCreateDependencies(this)
        setupSsl()
        initKoin(this)
        FuelManager.instance.basePath = apiRoot
        FuelManager.instance.addRequestInterceptor(tokenInterceptor)
        FuelManager.instance.addRequestInterceptor(LogRequestInterceptor)
        FuelManager.instance.addResponseInterceptor(LogResponseInterceptor)
        initAppsFlyerConversionDataListener()
        FirebaseApp.initializeApp(this)

        analyticsEventTrackerInteractor.initNonFatalCrashes()
        migrationFromFileAppPreferences.migrateIfNeeded()
        installationIdInteractor.initInstallationIdIfNeeded()
        notificationBlockedReceiver.bind()
        notificationServiceRestartedReceiver.bind()
        vpnLogReceiver.bind()
        vpnStatsReceiver.bind()
        vpnLogInteractor.startVpnEventListening()
        blockerStateServiceStarter.startService()
        ProcessLifecycleOwner.get().lifecycle.addObserver(appBillingClient)
        subscriptionInteractor.startPeriodicSubscriptionChecking()
        bindService(Intent(this, ExternalOpenVPNService::class.java), vpnServiceConnection, BIND_AUTO_CREATE)
        AppWakeupReceiver().bind(this)
        AppWakeupService.start(this)
    }

    private fun setupSsl() {
        ProviderInstaller.installIfNeededAsync(this, AdTranquilityAppSetupSslClosure())
    }

    private fun initAppsFlyerConversionDataListener() = AdTranquilityAppInitAppsFlyerConversionDataListenerClosure()

    companion object {
        fun initKoin(app: AdTranquilityApp) {
            startKoin(appDeclaration = AdTranquilityAppCompanionInitKoinClosure(app))
        }
    }
}

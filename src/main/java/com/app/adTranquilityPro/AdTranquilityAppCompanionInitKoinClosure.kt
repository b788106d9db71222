/*
 * Configures a Koin application: it registers the app as the Android context and loads the
 * dependency modules for each feature area. The class is a function object over KoinApplication,
 * so an instance can be passed wherever a (KoinApplication) -> Unit configuration block is
 * expected. Each call to invoke applies the context and then the module list to the
 * KoinApplication it is given.
 */
package com.app.adTranquilityPro

import com.app.adTranquilityPro.analytics.di.analyticsModule
import com.app.adTranquilityPro.app.di.apiInjectionModule
import com.app.adTranquilityPro.app.di.databaseModule
import com.app.adTranquilityPro.app.di.debugMenuModule
import com.app.adTranquilityPro.app.di.mainActivityInjectionModule
import com.app.adTranquilityPro.app.di.networkModule
import com.app.adTranquilityPro.app.di.splashActivityInjectionModule
import com.app.adTranquilityPro.auth.di.authInjectionModule
import com.app.adTranquilityPro.billing.di.billingModule
import com.app.adTranquilityPro.notificationblocker.di.adaptersModule
import com.app.adTranquilityPro.notificationblocker.di.blockLogInjectionModule
import com.app.adTranquilityPro.notificationblocker.di.notificationDetailsInjectionModule
import com.app.adTranquilityPro.notificationblocker.di.notificationsInjectionModule
import com.app.adTranquilityPro.onboarding.di.instructionModule
import com.app.adTranquilityPro.onboarding.di.welcomeModule
import com.app.adTranquilityPro.pushmessages.di.pushMessagesInjector
import com.app.adTranquilityPro.settingsmain.di.notificationFilterModule
import com.app.adTranquilityPro.settingsmain.di.settingsModule
import com.app.adTranquilityPro.subscriptions.di.plansModule
import com.app.adTranquilityPro.subscriptions.di.subscriptionsInjectionModule
import com.app.adTranquilityPro.subscriptions.di.verifySubscriptionsModule
import com.app.adTranquilityPro.vpn.di.vpnInjectionModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.KoinApplication

/**
 * The application is held only so it can be handed to Koin as its Android context.
 */
internal class AdTranquilityAppCompanionInitKoinClosure(private val application: AdTranquilityApp): (KoinApplication) -> Unit {
	override fun invoke(koinApp: KoinApplication) {
		// The context is set before the modules are loaded so that definitions asking Koin for a
		// Context or Application can be resolved when they are created.
		koinApp.androidContext(application)
		// All modules are registered in a single call. If two modules declare the same type
		// without a qualifier, Koin's override setting decides the outcome: it either rejects the
		// duplicate or lets the one loaded later replace the earlier one.
		koinApp.modules(
			adaptersModule,
			networkModule,
			databaseModule,
			apiInjectionModule,
			mainActivityInjectionModule,
			subscriptionsInjectionModule,
			vpnInjectionModule,
			settingsModule,
			notificationFilterModule,
			notificationDetailsInjectionModule,
			notificationsInjectionModule,
			blockLogInjectionModule,
			debugMenuModule,
			authInjectionModule,
			analyticsModule,
			splashActivityInjectionModule,
			verifySubscriptionsModule,
			instructionModule,
			billingModule,
			welcomeModule,
			plansModule,
			pushMessagesInjector,
		)
	}
}

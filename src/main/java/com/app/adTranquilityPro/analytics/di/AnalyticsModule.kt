/*
 * Registers the analytics dependencies in a Koin module as singletons. Each binding gets its
 * instance from a separate definition object, and one qualifier tells apart the two bindings of
 * the same gateway type.
 */
package com.app.adTranquilityPro.analytics.di

import com.app.adTranquilityPro.analytics.api.AnalyticsApi
import com.app.adTranquilityPro.analytics.db.AnalyticsEventDao
import com.app.adTranquilityPro.analytics.domain.AnalyticsEventConverter
import com.app.adTranquilityPro.analytics.domain.AnalyticsEventTrackerInteractor
import com.app.adTranquilityPro.analytics.domain.TenjinEventTrackerInteractor
import com.app.adTranquilityPro.analytics.gateway.AnalyticsEventTrackerGateway
import com.app.adTranquilityPro.analytics.gateway.TenjinEventTrackerGateway
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * These strings are Koin qualifier keys, so any consumer must ask with the same named(...) value
 * to get the matching gateway.
 */
internal const val BACKEND_TRACKER = "backend_tracker"
internal const val FIREBASE_TRACKER = "firebase_tracker"
internal const val TENJIN_TRACKER = "tenjin_tracker"

/**
 * These bindings only resolve once this module is loaded into the running Koin application.
 */
val analyticsModule: Module = module(moduleDeclaration = AnalyticsModuleAnalyticsModuleClosure)

internal object AnalyticsModuleAnalyticsModuleClosure : (Module) -> Unit {
    override fun invoke(module: Module) {
        module.apply {
            single<FirebaseAnalytics>(definition = AnalyticsModuleAnalyticsModuleClosure1x1)
            // Both gateways share one type, so the qualifier is what keeps the two definitions
            // from clashing.
            single<AnalyticsEventTrackerGateway>(named(BACKEND_TRACKER), definition = AnalyticsModuleAnalyticsModuleClosure1x2)
            single<AnalyticsEventTrackerGateway>(named(FIREBASE_TRACKER), definition = AnalyticsModuleAnalyticsModuleClosure1x3)
            // Because this binding is qualified, a lookup must pass named(TENJIN_TRACKER) to find
            // it.
            single<TenjinEventTrackerGateway>(named(TENJIN_TRACKER), definition = AnalyticsModuleAnalyticsModuleClosure1x4)
            single<AnalyticsEventConverter>(definition = AnalyticsModuleAnalyticsModuleClosure1x5)
            single<AnalyticsEventDao>(definition = AnalyticsModuleAnalyticsModuleClosure1x6)
            single<AnalyticsApi>(definition = AnalyticsModuleAnalyticsModuleClosure1x7)
            single<AppEventsLogger>(definition = AnalyticsModuleAnalyticsModuleClosure1x8)
            // Koin resolves dependencies when an instance is requested, so the order of
            // declarations here does not matter.
            single<AnalyticsEventTrackerInteractor>(definition = AnalyticsModuleAnalyticsModuleClosure1x9)
            single<TenjinEventTrackerInteractor>(definition = AnalyticsModuleAnalyticsModuleClosure1x10)
        }
    }
}

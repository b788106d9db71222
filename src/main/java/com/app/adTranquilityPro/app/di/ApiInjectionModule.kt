/*
 * Declares a Koin module wiring app-level services: a shared Gson with a custom SubscriptionStatus
 * adapter, singleton repositories and controllers, an interactor built fresh per request, and two
 * singletons created eagerly at startup.
 */
package com.app.adTranquilityPro.app.di

import com.app.adTranquilityPro.app.domain.AppUpdateInteractor
import com.app.adTranquilityPro.app.domain.InstallationIdInteractor
import com.app.adTranquilityPro.app.repository.AppDataRepository
import com.app.adTranquilityPro.app.ui.CurrentActivityHolder
import com.app.adTranquilityPro.app.ui.WarningDialogController
import com.app.adTranquilityPro.subscriptions.domain.SubscriptionStatus
import com.google.gson.GsonBuilder
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

const val API_ROOT = "https://api.service.example/"
/**
 * The getter re-reads the system property on every access, so a value set at runtime affects later
 * reads; if it is unset, API_ROOT is used.
 */
val apiRoot: String get() = System.getProperty("adtranquility.apiRoot", API_ROOT)

val apiInjectionModule = module {

    single {
        GsonBuilder()
            .registerTypeAdapter(
                SubscriptionStatus::class.java,
                ThingSerializer<SubscriptionStatus>()
            )
            .create()
    }

    single {
        // Each get() resolves the constructor argument by type from this Koin graph.
        AppDataRepository(get(), get())
    }

    // A factory builds a new instance for every injection, unlike single.
    factory {
        InstallationIdInteractor(get(), androidContext())
    }

    single {
        WarningDialogController(androidContext(), get(), get())
    }

    // createdAtStart builds this instance when Koin starts instead of on first injection.
    single(createdAtStart = true) {
        CurrentActivityHolder(androidContext())
    }

    single(createdAtStart = true) {
        AppUpdateInteractor(androidContext(), get())
    }

}

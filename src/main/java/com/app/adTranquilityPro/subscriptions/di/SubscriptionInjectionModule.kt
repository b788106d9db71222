/*
 * Declares a Koin module that wires the subscription feature as singletons: the REST API feeds
 * SubscriptionGateway together with the converter, and SubscriptionInteractor combines that
 * gateway with preferences, the periodic checking gateway and other services. Each get() is
 * resolved by type when an instance is first requested, so the order of declarations inside the
 * module does not matter.
 */
package com.app.adTranquilityPro.subscriptions.di

import com.app.adTranquilityPro.subscriptions.api.RestSubscriptionApi
import com.app.adTranquilityPro.subscriptions.api.SubscriptionApi
import com.app.adTranquilityPro.subscriptions.db.SubscriptionsPreferences
import com.app.adTranquilityPro.subscriptions.domain.SubscriptionConverter
import com.app.adTranquilityPro.subscriptions.domain.SubscriptionInteractor
import com.app.adTranquilityPro.subscriptions.gateway.PeriodicSubscriptionCheckingGateway
import com.app.adTranquilityPro.subscriptions.gateway.SubscriptionGateway
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val subscriptionsInjectionModule = module {

    single {
        SubscriptionsPreferences(
            context = androidContext(),
            gson = get()
        )
    }

    single {
        SubscriptionInteractor(
            subscriptionGateway = get(),
            appDataRepository = get(),
            subscriptionsPreferences = get(),
            vpnInteractor = get(),
            settingsInteractor = get(),
            periodicSubscriptionCheckingGateway = get(),
            authInteractor = get()
        )
    }

    single {
        SubscriptionGateway(
            subscriptionApi = get(),
            subscriptionConverter = get()
        )
    }

    single {
        SubscriptionConverter()
    }

    single {
        PeriodicSubscriptionCheckingGateway(context = get())
    }

    // Bound to the SubscriptionApi type, so the get() in SubscriptionGateway finds it through the
    // interface rather than by RestSubscriptionApi.
    single<SubscriptionApi> {
        RestSubscriptionApi()
    }
}

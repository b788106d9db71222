/*
 * Registers with Koin the view model for subscription verification and one EnabledFeaturesUseCase,
 * with every dependency resolved by type from other modules.
 */
package com.app.adTranquilityPro.subscriptions.di

import com.app.adTranquilityPro.subscriptions.domain.EnabledFeaturesUseCase
import com.app.adTranquilityPro.subscriptions.ui.verify.VerifySubscriptionsViewModel

import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val verifySubscriptionsModule = module {
    viewModel {
        // SubscriptionInteractor first, then AppDataRepository
        VerifySubscriptionsViewModel(
            get(),
            get()
        )
    }

    // Declared as single, so every injection point shares one instance, built with the application
    // context from androidContext().
    single {
        EnabledFeaturesUseCase(
            appDataRepository = get(),
            subscriptionInteractor = get(),
            settingsInteractor = get(),
            context = androidContext()
        )
    }
}

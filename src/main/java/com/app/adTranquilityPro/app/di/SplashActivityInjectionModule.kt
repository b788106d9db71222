/*
 * Declares a Koin module that builds SplashViewModel on request from the repository, the
 * subscription and Tenjin tracker interactors, and the Android Context registered with Koin.
 */
package com.app.adTranquilityPro.app.di

import com.app.adTranquilityPro.analytics.domain.TenjinEventTrackerInteractor
import com.app.adTranquilityPro.app.repository.AppDataRepository
import com.app.adTranquilityPro.app.ui.splash.SplashViewModel
import com.app.adTranquilityPro.subscriptions.domain.SubscriptionInteractor
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val splashActivityInjectionModule = module {
    // Arguments are positional and must follow the SplashViewModel constructor order; a missing
    // definition fails when the view model is first resolved.
    viewModel {
        SplashViewModel(
            get<AppDataRepository>(),
            get<SubscriptionInteractor>(),
            androidContext(),
            get<TenjinEventTrackerInteractor>()
        )
    }
}

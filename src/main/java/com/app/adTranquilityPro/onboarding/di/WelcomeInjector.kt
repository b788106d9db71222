/*
 * Koin module that supplies WelcomeViewModel, built with no arguments, so nothing is resolved from
 * the graph.
 */
package com.app.adTranquilityPro.onboarding.di

import com.app.adTranquilityPro.onboarding.ui.welcome.WelcomeViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

val welcomeModule: Module = module {

    viewModel {
        WelcomeViewModel()
    }

}

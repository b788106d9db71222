/*
 * Registers PlansViewModel with Koin, which resolves its three constructor arguments from the
 * container.
 */
package com.app.adTranquilityPro.subscriptions.di

import com.app.adTranquilityPro.subscriptions.ui.plans.PlansViewModel

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val plansModule = module {
    viewModel {
        PlansViewModel(get(), get(), get())
    }
}

/*
 * Koin module that builds BlockLogViewModel with the registered notifications interactor and the
 * Context given to Koin at startup.
 */
package com.app.adTranquilityPro.notificationblocker.di

import com.app.adTranquilityPro.notificationblocker.ui.list.BlockLogViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val blockLogInjectionModule = module {

    viewModel {
        BlockLogViewModel(
            notificationsInteractor = get(),
            context = androidContext()
        )
    }
}

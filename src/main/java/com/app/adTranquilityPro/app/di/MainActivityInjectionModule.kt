/*
 * Koin module registering the main screen's ViewModel, with eight Koin-resolved arguments and the
 * application context.
 */
package com.app.adTranquilityPro.app.di

import com.app.adTranquilityPro.app.ui.main.MainViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val mainActivityInjectionModule = module {
    viewModel {
        // Each get() resolves by its constructor parameter's type.
        MainViewModel(
            get(),
            androidContext(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }
}

/*
 * Koin module registering the debug menu's ViewModel, whose one constructor dependency Koin
 * resolves.
 */
package com.app.adTranquilityPro.app.di

import com.app.adTranquilityPro.app.ui.debug.DebugMenuViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val debugMenuModule = module {
    viewModel { DebugMenuViewModel(get()) }
}

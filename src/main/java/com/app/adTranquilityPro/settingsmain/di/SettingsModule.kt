package com.app.adTranquilityPro.settingsmain.di

import com.app.adTranquilityPro.settingsmain.db.SettingsPreferences
import com.app.adTranquilityPro.settingsmain.domain.SettingsInteractor
import com.app.adTranquilityPro.settingsmain.ui.notificationfilter.NotificationFilterViewModel
import com.app.adTranquilityPro.settingsmain.ui.settings.CommonSettingsViewModel
import com.app.adTranquilityPro.settingsmain.ui.vpnsettings.VpnSettingsViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val settingsModule = module {

    single { SettingsPreferences(androidContext()) }

    single { SettingsInteractor(get(), get()) }

    viewModel { CommonSettingsViewModel(get(), get(), get()) }

    viewModel { VpnSettingsViewModel(get(), get(), get(), get(), get()) }

    viewModel { NotificationFilterViewModel(androidContext(), get(), get()) }
}

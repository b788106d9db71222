/*
 * Registers notification filtering in Koin, taking FilterWordDao from the AppDatabase, which must
 * already be registered.
 */
package com.app.adTranquilityPro.settingsmain.di

import com.app.adTranquilityPro.app.db.AppDatabase
import com.app.adTranquilityPro.settingsmain.db.FilterWordDao
import com.app.adTranquilityPro.settingsmain.domain.NotificationFilterInteractor
import com.app.adTranquilityPro.settingsmain.domain.NotificationFilterRepository
import org.koin.dsl.module

val notificationFilterModule = module {

    single<FilterWordDao> { get<AppDatabase>().filterWordDao() }

    // Each single is built once on first request, with get() resolving its argument.
    single { NotificationFilterRepository(get()) }

    single { NotificationFilterInteractor(get()) }

}

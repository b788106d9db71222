/*
 * Registers the notification-blocker components with Koin as singletons, so each is created once
 * on first request and then shared. Constructor arguments are filled by get(), which looks up
 * other definitions by type. Because that lookup happens lazily, the order of entries does not
 * matter.
 */
package com.app.adTranquilityPro.notificationblocker.di

import com.app.adTranquilityPro.app.db.AppDatabase
import com.app.adTranquilityPro.notificationblocker.domain.BlockerStateServiceStarter
import com.app.adTranquilityPro.notificationblocker.domain.NotificationBlockerInteractor
import com.app.adTranquilityPro.notificationblocker.domain.NotificationsConverter
import com.app.adTranquilityPro.notificationblocker.domain.NotificationsInteractor
import com.app.adTranquilityPro.notificationblocker.receiver.NotificationBlockedReceiver
import com.app.adTranquilityPro.notificationblocker.receiver.NotificationServiceRestartedReceiver
import com.app.adTranquilityPro.notificationblocker.repository.NotificationsRepository
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val notificationsInjectionModule = module {
    single { NotificationsInteractor(notificationsRepository = get()) }
    single { NotificationsConverter() }
    single { NotificationsRepository(notificationsDao = get(), notificationsConverter = get()) }
    single { NotificationBlockerInteractor(appDataRepository = get()) }
    // The DAO is taken from whatever AppDatabase instance the Koin graph provides, so an
    // AppDatabase definition must exist when this is first resolved.
    single { get<AppDatabase>().notificationsDao() }
    single { NotificationBlockedReceiver() }
    single { NotificationServiceRestartedReceiver() }
    // androidContext() only works if Koin was started with an Android context; otherwise resolving
    // this singleton fails.
    single { BlockerStateServiceStarter(androidContext(), get()) }
}

/*
 * Koin module that builds a new BlockedNotificationsAdapter for every injection, because factory
 * never caches.
 */
package com.app.adTranquilityPro.notificationblocker.di

import com.app.adTranquilityPro.notificationblocker.ui.list.BlockedNotificationsAdapter
import org.koin.dsl.module

val adaptersModule = module {

    factory {
        BlockedNotificationsAdapter()
    }
}

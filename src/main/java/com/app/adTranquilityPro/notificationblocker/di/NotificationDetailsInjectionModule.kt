/*
 * Koin module that builds NotificationDetailsViewModel for one notification, whose id is not in
 * the graph.
 */
package com.app.adTranquilityPro.notificationblocker.di

import com.app.adTranquilityPro.notificationblocker.ui.details.NotificationDetailsViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val notificationDetailsInjectionModule = module {

    // Callers must pass the id as the first injection parameter, a Long, or resolution fails.
    viewModel { (notificationId: Long) ->
        NotificationDetailsViewModel(
            notificationId = notificationId,
            notificationsInteractor = get()
        )
    }
}

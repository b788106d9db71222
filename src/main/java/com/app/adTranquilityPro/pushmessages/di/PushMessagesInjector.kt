/*
 * Koin module of singletons: the REST API built from a shared Gson, a repository over that API,
 * and an interactor joining it with app data.
 */
package com.app.adTranquilityPro.pushmessages.di

import com.app.adTranquilityPro.app.repository.AppDataRepository
import com.app.adTranquilityPro.pushmessages.api.PushTokenApi
import com.app.adTranquilityPro.pushmessages.api.RestPushTokenApi
import com.app.adTranquilityPro.pushmessages.domain.PushMessagesInteractor
import com.app.adTranquilityPro.pushmessages.repository.PushTokenRepository
import com.google.gson.Gson
import org.koin.dsl.module

val pushMessagesInjector = module {
    // Bound to the interface type, so get() for PushTokenApi in the repository definition resolves
    // to this REST implementation.
    single<PushTokenApi> {
        val gson: Gson = get()
        RestPushTokenApi(gson)
    }
    single {
        val api: PushTokenApi = get()
        PushTokenRepository(api)
    }
    single {
        val repository: PushTokenRepository = get()
        val appDataRepository: AppDataRepository = get()
        PushMessagesInteractor(repository, appDataRepository)
    }
}

/*
 * Registers the auth singletons with Koin, each built once on first request; the interactor
 * depends on subscription preferences and the gateway, which wraps the API and the converter.
 */
package com.app.adTranquilityPro.auth.di

import com.app.adTranquilityPro.auth.api.AuthApi
import com.app.adTranquilityPro.auth.api.RestAuthApi
import com.app.adTranquilityPro.auth.domain.AuthInteractor
import com.app.adTranquilityPro.auth.domain.TokenConverter
import com.app.adTranquilityPro.auth.gateway.TokenGateway
import com.app.adTranquilityPro.subscriptions.db.SubscriptionsPreferences
import org.koin.dsl.module

val authInjectionModule = module {
    single {
        AuthInteractor(get<SubscriptionsPreferences>(), get<TokenGateway>())
    }

    single {
        TokenConverter()
    }

    single {
        TokenGateway(
            get<AuthApi>(),
            get<TokenConverter>()
        )
    }

    // Typed as AuthApi so the gateway's get<AuthApi>() resolves here.
    single<AuthApi> {
        RestAuthApi()
    }
}

package com.app.adTranquilityPro.analytics.di

import com.app.adTranquilityPro.analytics.api.AnalyticsApi
import com.app.adTranquilityPro.analytics.db.AnalyticsEventDao
import com.app.adTranquilityPro.analytics.domain.AnalyticsEventConverter
import com.app.adTranquilityPro.analytics.domain.AnalyticsEventTrackerInteractor
import com.app.adTranquilityPro.analytics.domain.TenjinEventTrackerInteractor
import com.app.adTranquilityPro.analytics.gateway.AnalyticsEventTrackerGateway
import com.app.adTranquilityPro.analytics.gateway.FirebaseEventTrackerGateway
import com.app.adTranquilityPro.analytics.gateway.TenjinEventTrackerGateway
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module

val analyticsModule = module {
    single {
        FirebaseAnalytics.getInstance(androidContext())
    }

    single<AnalyticsEventTrackerGateway>(named("backend_tracker")) {
        AnalyticsEventTrackerGateway(api = get())
    }

    single<AnalyticsEventTrackerGateway>(named("firebase_tracker")) {
        FirebaseEventTrackerGateway(
            analytics = get()
        )
    }

    single<TenjinEventTrackerGateway>(named("tenjin_tracker")) {
        TenjinEventTrackerGateway(androidContext())
    }

    single {
        AnalyticsEventConverter()
    }

    single {
        AnalyticsEventDao(db = get())
    }

    single {
        AnalyticsApi(appDataRepository = get())
    }

    single {
        AppEventsLogger.newLogger(androidContext(), "FACEBOOK_APP_ID")
    }

    single {
        AnalyticsEventTrackerInteractor(
            analyticsEventTrackerGateway = get(named("backend_tracker")),
            analyticsEventTrackerGatewayFirebase = get(named("firebase_tracker")),
            analyticsEventTrackerFacebookInteractor = get(),
            dao = get(),
            converter = get(),
            timeHelper = get()
        )
    }

    single {
        TenjinEventTrackerInteractor(
            trackerGateway = get(named("tenjin_tracker"))
        )
    }
}

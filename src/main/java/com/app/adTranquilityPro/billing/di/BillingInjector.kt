/*
 * Registers the billing layer with Koin as singletons, so the API, interactor and Play billing
 * client are each built once per container.
 */
package com.app.adTranquilityPro.billing.di

import com.app.adTranquilityPro.billing.api.BillingApi
import com.app.adTranquilityPro.billing.api.RestBillingApi
import com.app.adTranquilityPro.billing.domain.AppBillingClient
import com.app.adTranquilityPro.billing.domain.BillingInteractor
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val billingModule = module {
    // Bound to the BillingApi interface so get() calls that ask for BillingApi receive this REST
    // implementation.
    single<BillingApi> { RestBillingApi(get()) }
    single { BillingInteractor(get(), get(), androidContext()) }
    single { AppBillingClient(androidContext(), get(), get(), get()) }
}

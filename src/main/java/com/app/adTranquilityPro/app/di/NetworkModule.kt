/*
 * Registers a NetworkGateway singleton that Koin creates eagerly at startup.
 */
package com.app.adTranquilityPro.app.di

import com.app.adTranquilityPro.app.gateway.NetworkGateway
import org.koin.dsl.module

val networkModule = module {
    single(createdAtStart = true) { NetworkGateway(get()) }
}

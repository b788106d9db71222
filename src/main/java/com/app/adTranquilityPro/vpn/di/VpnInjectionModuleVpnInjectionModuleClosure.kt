/*
 * Registers the VPN feature's dependencies in a Koin module: interactors, gateways, repositories,
 * DAOs, converters, receivers, the API, preferences and two view models. The invoke method takes
 * the Module and adds one definition per type, each backed by its own definition object that Koin
 * calls to build the instance. Other code resolves each dependency by its declared type. The
 * singles are built on first lookup, except VpnReconnectInteractor.
 */
package com.app.adTranquilityPro.vpn.di

import com.app.adTranquilityPro.vpn.api.VpnApi
import com.app.adTranquilityPro.vpn.db.VpnConfigPreferences
import com.app.adTranquilityPro.vpn.db.VpnLogDao
import com.app.adTranquilityPro.vpn.db.VpnStatsDao
import com.app.adTranquilityPro.vpn.domain.CurrentVpnConfigHolder
import com.app.adTranquilityPro.vpn.domain.VpnConfigConverter
import com.app.adTranquilityPro.vpn.domain.VpnInteractor
import com.app.adTranquilityPro.vpn.domain.VpnLogConverter
import com.app.adTranquilityPro.vpn.domain.VpnLogInteractor
import com.app.adTranquilityPro.vpn.domain.VpnReconnectInteractor
import com.app.adTranquilityPro.vpn.domain.VpnStatsInteractor
import com.app.adTranquilityPro.vpn.gateway.VpnGateway
import com.app.adTranquilityPro.vpn.gateway.VpnReconnectionGateway
import com.app.adTranquilityPro.vpn.receiver.VpnLogReceiver
import com.app.adTranquilityPro.vpn.receiver.VpnStatsReceiver
import com.app.adTranquilityPro.vpn.repository.ShouldRestartVpnPredicate
import com.app.adTranquilityPro.vpn.repository.VpnConfigRepository
import com.app.adTranquilityPro.vpn.repository.VpnLogRepository
import com.app.adTranquilityPro.vpn.ui.extended.ExtendedVpnLogViewModel
import com.app.adTranquilityPro.vpn.ui.logs.VpnLogViewModel

import kotlin.jvm.internal.Lambda

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module

/**
 * Arity 1 matches Function1<Module, Unit>, so this object can be passed wherever a one-argument
 * function that configures a Module is expected.
 */
internal object VpnInjectionModuleVpnInjectionModuleClosure : Lambda<Unit>(1), Function1<Module, Unit> {
  override fun invoke(module: Module) {
    // apply makes every single and viewModel call below register on the module passed in.
    module.apply {
      // A single definition gives one shared instance per Koin container, keyed by the type
      // argument, so every component that asks for VpnInteractor gets the same object.
      single<VpnInteractor>(
          definition = VpnInjectionModuleVpnInjectionModuleClosure1x1)
      // Created eagerly when the Koin container starts
      single<VpnReconnectInteractor>(createdAtStart = true,
          definition = VpnInjectionModuleVpnInjectionModuleClosure1x2)
      single<VpnGateway>(
          definition = VpnInjectionModuleVpnInjectionModuleClosure1x3)
      single<VpnReconnectionGateway>(
          definition = VpnInjectionModuleVpnInjectionModuleClosure1x4)
      single<VpnLogInteractor>(
          definition = VpnInjectionModuleVpnInjectionModuleClosure1x5)
      single<VpnLogRepository>(
          definition = VpnInjectionModuleVpnInjectionModuleClosure1x6)
      single<VpnLogConverter>(
          definition = VpnInjectionModuleVpnInjectionModuleClosure1x7)
      single<VpnLogDao>(
          definition = VpnInjectionModuleVpnInjectionModuleClosure1x8)
      single<VpnStatsDao>(
          definition = VpnInjectionModuleVpnInjectionModuleClosure1x9)
      // viewModel definitions give a separate instance per ViewModelStoreOwner rather than one
      // shared singleton, so log screen state lives and is cleared with its screen.
      viewModel<VpnLogViewModel>(
          definition = VpnInjectionModuleVpnInjectionModuleClosure1x10)
      viewModel<ExtendedVpnLogViewModel>(
          definition = VpnInjectionModuleVpnInjectionModuleClosure1x11)
      single<VpnApi>(
          definition = VpnInjectionModuleVpnInjectionModuleClosure1x12)
      single<VpnConfigRepository>(
          definition = VpnInjectionModuleVpnInjectionModuleClosure1x13)
      single<CurrentVpnConfigHolder>(
          definition = VpnInjectionModuleVpnInjectionModuleClosure1x14)
      single<ShouldRestartVpnPredicate>(
          definition = VpnInjectionModuleVpnInjectionModuleClosure1x15)
      single<VpnConfigConverter>(
          definition = VpnInjectionModuleVpnInjectionModuleClosure1x16)
      single<VpnLogReceiver>(
          definition = VpnInjectionModuleVpnInjectionModuleClosure1x17)
      single<VpnStatsReceiver>(
          definition = VpnInjectionModuleVpnInjectionModuleClosure1x18)
      single<VpnStatsInteractor>(
          definition = VpnInjectionModuleVpnInjectionModuleClosure1x19)
      // Declaration order does not fix creation order: lazy singles are built when first resolved,
      // so a definition may depend on a type declared later in this list.
      single<VpnConfigPreferences>(
          definition = VpnInjectionModuleVpnInjectionModuleClosure1x20)
    }
  }
}

/*
 * Exposes a Koin module built from the VpnInjectionModuleVpnInjectionModuleClosure declaration
 * block.
 */
package com.app.adTranquilityPro.vpn.di

import org.koin.core.module.Module
import org.koin.dsl.module

val vpnInjectionModule: Module = module(moduleDeclaration = VpnInjectionModuleVpnInjectionModuleClosure)

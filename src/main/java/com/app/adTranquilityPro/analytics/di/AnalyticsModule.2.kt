package com.app.adTranquilityPro.analytics.di

import org.koin.core.module.Module
import org.koin.dsl.module

private const val BACKEND_TRACKER = "backend_tracker"
private const val FIREBASE_TRACKER = "firebase_tracker"
private const val TENJIN_TRACKER = "tenjin_tracker"

val analyticsModule: Module = module(moduleDeclaration = AnalyticsModuleAnalyticsModuleClosure)

/*
 * A function object that resolves AnalyticsEventTrackerInteractor from the root scope of the Koin
 * instance reached through the given component callbacks. It uses the stored qualifier and
 * parameters supplier, where null means the unqualified definition and no parameters.
 */
package com.app.adTranquilityPro

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

class AdTranquilityAppSpecialInlinedInjectClosure14(private val callbacks: ComponentCallbacks, private val qualifier: Qualifier?, private val parameters: (() -> DefinitionParameters)?): () -> com.app.adTranquilityPro.analytics.domain.AnalyticsEventTrackerInteractor {
	/**
	 * Each invoke does a new root-scope lookup; Koin throws if no matching definition has been
	 * loaded.
	 */
	override fun invoke(): com.app.adTranquilityPro.analytics.domain.AnalyticsEventTrackerInteractor =
		callbacks.getKoin().scopeRegistry.rootScope.get(com.app.adTranquilityPro.analytics.domain.AnalyticsEventTrackerInteractor::class, qualifier, parameters)
}

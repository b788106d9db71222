/*
 * A function object that resolves SettingsInteractor from the root scope of the Koin instance
 * reached through the given component callbacks. It passes the stored qualifier and parameters
 * supplier, where null selects the unqualified definition with no parameters.
 */
package com.app.adTranquilityPro

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

class AdTranquilityAppSpecialInlinedInjectClosure3(private val callbacks: ComponentCallbacks, private val qualifier: Qualifier?, private val parameters: (() -> DefinitionParameters)?): () -> com.app.adTranquilityPro.settingsmain.domain.SettingsInteractor {
	/**
	 * Each call looks the type up again, so a single or factory definition decides whether
	 * instances are shared.
	 */
	override fun invoke(): com.app.adTranquilityPro.settingsmain.domain.SettingsInteractor =
		callbacks.getKoin().scopeRegistry.rootScope.get(com.app.adTranquilityPro.settingsmain.domain.SettingsInteractor::class, qualifier, parameters)
}

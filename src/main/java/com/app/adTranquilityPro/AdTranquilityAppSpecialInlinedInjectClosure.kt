/*
 * A function object that resolves AppDataRepository from the root scope of the Koin instance
 * reached through the given component callbacks. It passes along the stored qualifier and
 * parameters supplier, where null means no qualifier and no parameters.
 */
package com.app.adTranquilityPro

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

class AdTranquilityAppSpecialInlinedInjectClosure(private val callbacks: ComponentCallbacks, private val qualifier: Qualifier?, private val parameters: (() -> DefinitionParameters)?): () -> com.app.adTranquilityPro.app.repository.AppDataRepository {
	/**
	 * Each call runs a fresh lookup through Koin, so the definition's scope decides whether the
	 * same instance comes back.
	 */
	override fun invoke(): com.app.adTranquilityPro.app.repository.AppDataRepository =
		callbacks.getKoin().scopeRegistry.rootScope.get(com.app.adTranquilityPro.app.repository.AppDataRepository::class, qualifier, parameters)
}

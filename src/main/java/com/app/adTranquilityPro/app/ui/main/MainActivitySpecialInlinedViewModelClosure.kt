/*
 * Obtains the MainViewModel for the given ViewModelStoreOwner through Koin when invoked,
 * forwarding the optional qualifier and parameters.
 */
package com.app.adTranquilityPro.app.ui.main

import androidx.lifecycle.ViewModelStoreOwner

import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class MainActivitySpecialInlinedViewModelClosure(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> MainViewModel {

    override fun invoke(): MainViewModel {
        // The owner's ViewModelStore keeps the instance, so repeated calls on one owner return it
        // again.
        return owner.getViewModel(
            clazz = MainViewModel::class,
            qualifier = qualifier,
            parameters = parameters
        )
    }
}

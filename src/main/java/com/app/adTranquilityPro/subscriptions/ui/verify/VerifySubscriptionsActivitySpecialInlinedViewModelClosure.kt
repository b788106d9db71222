/*
 * Factory that, when invoked, gets a VerifySubscriptionsViewModel from Koin for the given
 * ViewModelStoreOwner using the stored qualifier and parameters. A later invoke on the same owner
 * is answered from that owner's ViewModelStore.
 */
package com.app.adTranquilityPro.subscriptions.ui.verify

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class VerifySubscriptionsActivitySpecialInlinedViewModelClosure(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val function: ParametersDefinition?
) : Function0<ViewModel> {
    /**
     * The return type is narrowed from ViewModel to VerifySubscriptionsViewModel, which a Kotlin
     * override allows, so callers get the concrete type.
     */
    override operator fun invoke(): VerifySubscriptionsViewModel {
        return owner.getViewModel(qualifier, null, VerifySubscriptionsViewModel::class, function)
    }
}

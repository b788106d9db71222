/*
 * Wraps a deferred Koin view model lookup in a no-argument function, holding the owner, optional
 * qualifier and optional parameters until it is invoked.
 */
package com.app.adTranquilityPro.settingsmain.ui.settings

import androidx.lifecycle.ViewModelStoreOwner
import com.app.adTranquilityPro.settingsmain.ui.vpnsettings.VpnSettingsViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

// Resolves the VPN settings view model through Koin for the given owner.
class CommonSettingsFragmentSpecialInlinedViewModelClosure2(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> VpnSettingsViewModel {
    /**
     * Each call goes through Koin's getViewModel, which reuses any instance already held in the
     * owner's ViewModelStore, so repeat calls yield the same view model.
     */
    override fun invoke(): VpnSettingsViewModel =
        owner.getViewModel(qualifier, clazz = VpnSettingsViewModel::class, parameters = parameters)
}

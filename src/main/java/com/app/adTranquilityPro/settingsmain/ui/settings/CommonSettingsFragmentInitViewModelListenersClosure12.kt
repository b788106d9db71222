/*
 * Logs any Throwable passed to it as an error through Timber.
 */
package com.app.adTranquilityPro.settingsmain.ui.settings

import timber.log.Timber

internal object CommonSettingsFragmentInitViewModelListenersClosure12 : (Throwable) -> Unit {
    override fun invoke(error: Throwable) { Timber.e(error) }
}

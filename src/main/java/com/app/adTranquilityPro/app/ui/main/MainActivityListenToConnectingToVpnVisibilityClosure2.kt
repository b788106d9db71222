/*
 * Error callback that logs any Throwable it receives through Timber at error level.
 */
package com.app.adTranquilityPro.app.ui.main

import timber.log.Timber

internal object MainActivityListenToConnectingToVpnVisibilityClosure2 : (Throwable) -> Unit {

    override fun invoke(e: Throwable) {
        Timber.e(e)
    }
}

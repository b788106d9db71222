/*
 * Logs each received Throwable through Timber as an error.
 */
package com.app.adTranquilityPro.app.ui.main

import timber.log.Timber

internal object MainActivityListenToFeatureStatusesClosure2 : (Throwable) -> Unit {

    override fun invoke(e: Throwable) {
        Timber.e(e)
    }
}

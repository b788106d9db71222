/*
 * Error callback that logs whatever throwable it receives through Timber at error level.
 */
package com.app.adTranquilityPro.subscriptions.ui.verify

import timber.log.Timber

internal object VerifySubscriptionsActivityOnResumeClosure2 : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Timber.e(error)
    }
}

/*
 * Error callback that logs each received Throwable through Timber at error level.
 */
package com.app.adTranquilityPro.notificationblocker.ui.list

import timber.log.Timber

internal object BlockLogActivityListenToSelectAllNotificationsStateClosure2 : (Throwable) -> Unit {
    override fun invoke(error: Throwable) = Timber.e(error)
}

/*
 * Checks Google Play for a newer app version and starts Play's immediate update flow when one is
 * allowed. The flow needs an Activity, which is taken from CurrentActivityHolder at the moment the
 * check succeeds.
 */
package com.app.adTranquilityPro.app.domain

import android.content.Context
import com.app.adTranquilityPro.app.ui.CurrentActivityHolder
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability

class AppUpdateInteractor(context: Context, private val currentActivityHolder: CurrentActivityHolder) {

    companion object {
        /**
         * Request code handed to startUpdateFlowForResult, identifying the update flow's result.
         */
        const val APP_UPDATE_REQUEST = 1123
    }

    private val appUpdateManager: AppUpdateManager = AppUpdateManagerFactory.create(context)

    /**
     * Asynchronous: the update result arrives later in the success listener, which calls
     * startAppUpdate only for an available update that Play allows to run as an immediate update.
     */
    fun checkForAppUpdates(){
        appUpdateManager.appUpdateInfo.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                startAppUpdate(appUpdateInfo)
            }
        }
    }

    private fun startAppUpdate(appUpdateInfo: AppUpdateInfo) {
        val activity = currentActivityHolder.currentActivity
        // With no current activity the update is skipped until checkForAppUpdates runs again.
        if (activity != null) {
            appUpdateManager.startUpdateFlowForResult(
                appUpdateInfo,
                AppUpdateType.IMMEDIATE,
                activity,
                APP_UPDATE_REQUEST
            )
        }
    }

}

// Stand-in for Play Core in-app updates (com.google.android.play.core.appupdate), which no reachable
// registry serves. There is no store to ask, so it reports no update available.
package com.google.android.play.core.appupdate

import android.app.Activity
import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.play.core.install.model.UpdateAvailability

class AppUpdateInfo {
    fun updateAvailability() = UpdateAvailability.UPDATE_NOT_AVAILABLE

    fun isUpdateTypeAllowed(type: Int) = false
}

class AppUpdateManager {
    val appUpdateInfo get() = Task(AppUpdateInfo())

    /** Returns whether an update flow was started. */
    fun startUpdateFlowForResult(info: AppUpdateInfo, type: Int, activity: Activity, requestCode: Int) =
        info.isUpdateTypeAllowed(type)
}

object AppUpdateManagerFactory {
    @JvmStatic fun create(context: Context) = AppUpdateManager()
}

/*
 * Answers notification-blocking queries from AppDataRepository flags and a fixed package list, and
 * records the notification service's first start so later starts are broadcast as restarts.
 */
package com.app.adTranquilityPro.notificationblocker.domain

import android.content.Context
import com.app.adTranquilityPro.app.db.AppFileSharedPreferences
import com.app.adTranquilityPro.app.repository.AppDataRepository
import com.app.adTranquilityPro.notificationblocker.receiver.NotificationServiceRestartedReceiver

class NotificationBlockerInteractor(private val appDataRepository: AppDataRepository) {

    private val blockAppsList = listOf("com.android.chrome", "com.sec.android.app.sbrowser")

    fun isWordsFilterOn() = appDataRepository.isNotificationFilterEnabled

    fun shouldBlockNotifications() = appDataRepository.shouldBlockNotifications

    /**
     * Exact, case-sensitive match against blockAppsList; a null packageName matches nothing, so it
     * returns false.
     */
    fun isAppBlocked(packageName: String?): Boolean {
        return blockAppsList.contains(packageName)
    }


    fun onNotificationServiceStarted(context: Context) {
        // -1: service has never started before, 0: it has already been started once
        when (appDataRepository.notificationServiceState) {
            AppFileSharedPreferences.NOTIFICATION_SERVICE_UNDEFINED -> {
                // Marks the first start as working, so the next start takes the broadcast branch
                // instead.
                appDataRepository.notificationServiceState = AppFileSharedPreferences.NOTIFICATION_SERVICE_WORKING
            }
            // A stored value matching neither constant is left unchanged and sends nothing.
            AppFileSharedPreferences.NOTIFICATION_SERVICE_WORKING -> {
                context.sendBroadcast(NotificationServiceRestartedReceiver.createIntent())
            }
        }
    }
}

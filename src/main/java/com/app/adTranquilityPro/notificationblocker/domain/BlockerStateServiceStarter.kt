/*
 * Starts or stops the notification-blocker foreground service based on a blocking flag. The flag
 * is read from the repository at construction and then replaced by every BlockerStateChangeEvent
 * from the event bus. An enable event starts the service and a disable event stops it. Because
 * startService checks the flag itself, callers may invoke it at any time.
 */
package com.app.adTranquilityPro.notificationblocker.domain

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.PowerManager
import com.app.adTranquilityPro.app.eventbus.MessageEventBus
import com.app.adTranquilityPro.app.repository.AppDataRepository
import com.app.adTranquilityPro.notificationblocker.service.BlockerStateForegroundService

class BlockerStateServiceStarter(private val context: Context, appDataRepository: AppDataRepository) {

    /**
     * Read once here, so later changes reach this class only through bus events.
     */
    private var shouldStartService = appDataRepository.shouldBlockNotifications
    private var wakeLock: PowerManager.WakeLock? = null

    init {
        MessageEventBus.listen(BlockerStateChangeEvent::class.java).subscribe {
            shouldStartService = it.isEnabled
            if (it.isEnabled) startService() else context.stopService(Intent(context, BlockerStateForegroundService::class.java))
        }
    }

    fun startService() {
        if (!shouldStartService) return
        val intent = Intent(context, BlockerStateForegroundService::class.java)
        // From Android O on, a background start must use startForegroundService, and the service
        // must then promote itself to the foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent)
        } else {
            context.startService(intent)
        }
    }

}

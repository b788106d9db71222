package com.app.adTranquilityPro.notificationblocker.domain

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.PowerManager
import com.app.adTranquilityPro.notificationblocker.service.BlockerStateForegroundService

class BlockerStateServiceStarter(private val context: Context) {

    private var shouldStartService = false
    private var wakeLock: PowerManager.WakeLock? = null

    fun startService() {
        if (!shouldStartService) return
        val intent = Intent(context, BlockerStateForegroundService::class.java)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent)
        } else {
            context.startService(intent)
        }
    }

}

/*
 * A service with no binding that asks the system to recreate it after a kill, and on destroy or
 * task removal calls AppWakeupReceiver.start so the app can be woken again.
 */
package com.app.adTranquilityPro.app.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

import com.app.adTranquilityPro.app.receivers.AppWakeupReceiver

import timber.log.Timber

class AppWakeupService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return START_STICKY
    }

    override fun onDestroy() {
        sendBroadcastToReceiver()
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        sendBroadcastToReceiver()
    }

    private fun sendBroadcastToReceiver() {
        AppWakeupReceiver.start(this)
    }

    companion object {
        fun start(appContext: Context) {
            try {
                appContext.startService(Intent(appContext, AppWakeupService::class.java))
            } catch (ex: Exception) {
                Timber.e(ex)
            }
        }
    }
}

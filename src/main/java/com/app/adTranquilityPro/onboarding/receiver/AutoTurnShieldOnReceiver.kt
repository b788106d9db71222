/*
 * Enables features either 30 seconds after startShieldAutoOn, through an alarm that fires this
 * receiver, or earlier, once a once-per-second main-thread check sees the notification blocker
 * permission. On that earlier path the check posts an instruction notification, cancels the alarm
 * and broadcasts to this receiver itself. Both paths reach onReceive, which stops the check before
 * enabling features. The handler, runnable and injected context sit in the companion, so all
 * callers share one polling state.
 */
package com.app.adTranquilityPro.onboarding.receiver

import android.app.AlarmManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.app.adTranquilityPro.R
import com.app.adTranquilityPro.app.extensions.hasNotificationBlockerPermission
import com.app.adTranquilityPro.app.ui.main.MainActivity
import com.app.adTranquilityPro.pushmessages.service.AppFirebaseMessagingService
import com.app.adTranquilityPro.subscriptions.domain.EnabledFeaturesUseCase
import java.util.concurrent.TimeUnit
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class AutoTurnShieldOnReceiver : BroadcastReceiver(), KoinComponent {

    private val enabledFeaturesUseCase: EnabledFeaturesUseCase by inject()

    override fun onReceive(context: Context?, intent: Intent?) {
        // Removing the polling callback here keeps the check from running on after features are
        // enabled by the alarm.
        stopPermissionsCheck()
        enabledFeaturesUseCase.enableFeatures()
    }


    companion object : KoinComponent {

        /**
         * start and cancel must build the PendingIntent with this same request code and intent, or
         * cancel would not match the alarm that start set.
         */
        private const val WORK_TURN_SHIELD_ON_ID = 12
        /**
         * Taken from Koin because the runnable and the notification code have no caller to pass a
         * context.
         */
        private val context: Context by inject()
        private val handler = Handler(Looper.getMainLooper())

        // Polls every second until the notification blocker permission is granted
        private val runnable = object : Runnable {
            override fun run() {
                // On a grant the runnable does not post itself again, so the loop ends;
                // cancelShieldAutoOn also removes any callbacks still queued.
                if (context.hasNotificationBlockerPermission()) {
                    showPromptMessage()
                    cancelShieldAutoOn(context)
                    context.sendBroadcast(Intent(context, AutoTurnShieldOnReceiver::class.java))
                } else {
                    handler.postDelayed(this, 1000)
                }
            }
        }

        fun startShieldAutoOn(context: Context) {

            val turnOnShieldIntent = PendingIntent.getBroadcast(
                context,
                WORK_TURN_SHIELD_ON_ID,
                Intent(context, AutoTurnShieldOnReceiver::class.java),
                0
            )

            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // A single non-repeating wake-up alarm, so features are enabled even if the permission
            // is never granted.
            alarmManager.set(
                AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(
                    30
                ),
                turnOnShieldIntent
            )
            // The first permission check runs one second after the alarm is set.
            startPermissionsCheck()
        }

        fun cancelShieldAutoOn(context: Context) {
            val turnOnShieldIntent = PendingIntent.getBroadcast(
                context,
                WORK_TURN_SHIELD_ON_ID,
                Intent(context, AutoTurnShieldOnReceiver::class.java),
                0
            )
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            alarmManager.cancel(turnOnShieldIntent)
            stopPermissionsCheck()
        }

        private fun startPermissionsCheck() {
            handler.postDelayed(runnable, 1000)
        }

        private fun stopPermissionsCheck() {
            handler.removeCallbacks(runnable)
        }

        private fun showPromptMessage() {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            AppFirebaseMessagingService.createChannelIfNeeded(manager)
            val notification = AppFirebaseMessagingService.createNotification(
                context.getString(R.string.app_name),
                context.getString(R.string.instructions_notification_message),
                context = context
            )
            notification.setContentIntent(buildPendingIntent())
            // The fixed id 11 means a repeated prompt replaces the earlier one rather than
            // stacking.
            manager.notify(11, notification.build())
        }

        private fun buildPendingIntent(): PendingIntent =
            Intent(context, MainActivity::class.java).apply {
                addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_SINGLE_TOP or
                        Intent.FLAG_ACTIVITY_CLEAR_TASK or
                        Intent.FLAG_ACTIVITY_NEW_TASK
                )
                putExtra(AppFirebaseMessagingService.ARG_ACTION, AppFirebaseMessagingService.ACTION_PERMISSIONS_GRANTED)
            }.let {
                // With request code 0 and FLAG_UPDATE_CURRENT, an existing matching PendingIntent
                // keeps its identity but takes this intent's extras.
                PendingIntent.getActivity(context, 0, it, PendingIntent.FLAG_UPDATE_CURRENT)
            }

    }
}

/*
 * Drives the repeating subscription check with one-shot exact alarms. Start schedules the first
 * alarm. Each delivery enqueues the check work and then schedules the next alarm, and cancel
 * removes the pending one. Every path builds an equal broadcast PendingIntent, so scheduling again
 * replaces the earlier alarm and cancel can match it.
 */
package com.app.adTranquilityPro.subscriptions.receiver

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import com.app.adTranquilityPro.subscriptions.domain.SubscriptionInteractor
import com.app.adTranquilityPro.subscriptions.service.CheckSubscriptionsService
import java.util.Calendar
import timber.log.Timber

class CheckSubscriptionPeriodicReceiver : BroadcastReceiver() {

  override fun onReceive(context: Context, intent: Intent?) {
    CheckSubscriptionsService.enqueueWork(context)
    // The alarm fires only once, so the chain continues only because each delivery books the next
    // alarm; the interval is read again here.
    scheduleNext(context, CHECK_INTERVAL_IN_MS)
  }

  companion object {

    /**
     * Computed on each read from the interactor's minutes, for example 15 minutes gives 15 * 60 *
     * 1000 = 900000 ms.
     */
    val CHECK_INTERVAL_IN_MS: Long
        get() = SubscriptionInteractor.subscriptionCheckingIntervalInMinutes * 60 * 1000

    fun start(context: Context) {
      val interval = CHECK_INTERVAL_IN_MS
      Timber.d("CheckSubscriptionPeriodicReceiver.start! Interval = $interval ms")
      schedule(context, interval)
    }

    private fun scheduleNext(context: Context, scanInterval: Long) {
      schedule(context, scanInterval)
    }

    fun cancel(context: Context) {
      Timber.d("CheckSubscriptionPeriodicReceiver.cancel!")
      val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
      alarmManager.cancel(createPendingIntent(context))
    }

    private fun schedule(context: Context, scanInterval: Long) {
      Timber.d("CheckSubscriptionPeriodicReceiver.schedule! scanInterval = $scanInterval")
      val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
      val calendar: Calendar = Calendar.getInstance()
      // RTC_WAKEUP takes an absolute wall-clock time and wakes the device, so the interval is
      // added to the current time.
      calendar.timeInMillis = System.currentTimeMillis() + scanInterval
      val pendingIntent = createPendingIntent(context)
      // From Android M the alarm may also fire while the device is idle; below Lollipop neither
      // branch runs and no alarm is set.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, pendingIntent)
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        am.setExact(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, pendingIntent)
      }
    }

    private fun createPendingIntent(context: Context): PendingIntent {
      // Request code 0 and an intent aimed at this receiver identify the alarm, so cancel's
      // freshly built PendingIntent matches the scheduled one.
      return PendingIntent.getBroadcast(
        context, 0, Intent(context, CheckSubscriptionPeriodicReceiver::class.java), 0
      )
    }
  }
}

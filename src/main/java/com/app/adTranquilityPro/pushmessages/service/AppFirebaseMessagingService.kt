/*
 * Receives Firebase Cloud Messaging pushes and token refreshes. Each incoming message becomes one
 * system notification on a fixed channel, and tapping it opens MainActivity with the message's
 * "action" data value as an extra. A refreshed token is passed to the injected interactor on an IO
 * thread, and any error is only logged. The companion's channel and builder helpers are public
 * with defaulted parameters, so they can be called outside this service too. On Android 8+ the
 * channel must exist before notify is called.
 */
package com.app.adTranquilityPro.pushmessages.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.app.adTranquilityPro.R
import com.app.adTranquilityPro.app.ui.main.MainActivity
import com.app.adTranquilityPro.pushmessages.domain.PushMessagesInteractor
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import io.reactivex.rxjava3.schedulers.Schedulers
import org.koin.android.ext.android.inject
import timber.log.Timber

class AppFirebaseMessagingService : FirebaseMessagingService() {

    private val interactor: PushMessagesInteractor by inject()

    override fun onMessageReceived(message: RemoteMessage) {
        handleMessage(message)
    }

    override fun onNewToken(token: String) {
        // The success callback is empty, and a failure is logged through Timber without a retry.
        interactor.sendToken(token)
            .subscribeOn(Schedulers.io())
            .subscribe({}, { e -> Timber.e(e) })
    }

    private fun handleMessage(message: RemoteMessage) {
        val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // A message with no "action" data key gives an empty string, and that empty string is
        // still put into the intent extra.
        val action = message.data[KEY_ACTION] ?: ""

        // This runs on every message, which is harmless because re-creating a channel with an
        // existing ID keeps the settings the user has changed.
        createChannelIfNeeded(nm)

        val title = message.notification?.title ?: ""
        val content = message.notification?.body ?: ""

        val notificationBuilder = createNotification(title, content, context = this)

        notificationBuilder.setContentIntent(buildPendingIntent(action))

        // The ID is fixed at 10, so each new message replaces the previous notification instead of
        // stacking beside it.
        nm.notify(10, notificationBuilder.build())
    }

    private fun buildPendingIntent(action: String): PendingIntent {
        val intent = Intent(this,
            MainActivity::class.java
        ).apply {
            // Together these flags reuse a MainActivity already on top of the task and deliver the
            // intent to onNewIntent instead of starting a second instance.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            putExtra(ARG_ACTION, action)
        }

        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, and the latest action overwrites the extras.
        return PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    companion object {
        const val ACTION_SUB_STATUS_CANCELLED = "subscription-cancelled"
        const val ACTION_SUB_STATUS_PAUSED = "subscription-paused"
        const val ACTION_PERMISSIONS_GRANTED = "action_permissions_granted"

        private const val KEY_ACTION = "action"
        const val ARG_ACTION = "action"

        const val CHANNEL_ID = "channel_1"
        private const val CHANNEL_NAME = "AdTranquility"

        fun createChannelIfNeeded(nm: NotificationManager,
                                  channelId: String = CHANNEL_ID,
                                  channelName: String = CHANNEL_NAME,
                                  importance: Int = NotificationManager.IMPORTANCE_HIGH) {
            // Channels exist only from API 26, and older versions ignore the channel ID given to
            // the builder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel(channelId, channelName, importance).apply {
                    lightColor = Color.RED
                    enableVibration(true)
                    nm.createNotificationChannel(this)
                }
            }
        }

        /**
         * Returns the builder unbuilt so the caller can attach a content intent before calling
         * build.
         */
        fun createNotification(title: String,
                               body: String,
                               channelId: String = CHANNEL_ID,
                               context: Context) = NotificationCompat
            .Builder(context, channelId)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title)
            .setContentText(body)
            .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
            .setColorized(true)
            .setAutoCancel(true)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setDefaults(Notification.DEFAULT_ALL)
            .setCategory(NotificationCompat.CATEGORY_ALARM)
    }
}

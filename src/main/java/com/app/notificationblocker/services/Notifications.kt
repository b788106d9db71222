/*
 * Cancels notifications when a word filter matches their title or text, or when the posting app is
 * marked blocked, and it does this both for new notifications and for ones already on screen. Each
 * cancelled notification is saved through an interactor, and a broadcast announces the block once
 * the save succeeds. onCreate sets up Koin if it is not already running, loads the filter words
 * once and registers two receivers. One receiver replaces the word list and the other reruns the
 * sweep of current notifications. Cancel-and-save work runs only while the listener is connected,
 * and a disconnect or task removal requests a rebind.
 */
package com.app.notificationblocker.services

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import androidx.annotation.VisibleForTesting
import androidx.core.app.NotificationCompat
import com.app.adTranquilityPro.app.di.apiInjectionModule
import com.app.adTranquilityPro.app.di.databaseModule
import com.app.adTranquilityPro.app.di.networkModule
import com.app.adTranquilityPro.notificationblocker.di.notificationsInjectionModule
import com.app.adTranquilityPro.notificationblocker.domain.BlockerStateServiceStarter
import com.app.adTranquilityPro.notificationblocker.domain.Notification
import com.app.adTranquilityPro.notificationblocker.domain.NotificationBlockerInteractor
import com.app.adTranquilityPro.notificationblocker.domain.NotificationsInteractor
import com.app.adTranquilityPro.notificationblocker.receiver.NotificationBlockedReceiver
import com.app.adTranquilityPro.settingsmain.di.notificationFilterModule
import com.app.adTranquilityPro.settingsmain.domain.NotificationFilterInteractor
import com.app.adTranquilityPro.settingsmain.domain.data.NotificationFilterWord
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.koin.android.ext.android.inject
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.KoinContextHandler
import org.koin.core.context.startKoin
import timber.log.Timber

class Notifications : NotificationListenerService() {

    private val notificationBlockerInteractor by inject<NotificationBlockerInteractor>()
    private val notificationsInteractor by inject<NotificationsInteractor>()
    private val blockerStateServiceStarter by inject<BlockerStateServiceStarter>()
    private val notificationFilterInteractor by inject<NotificationFilterInteractor>()

    /**
     * Holds the subscriptions for saving blocked notifications; onDestroy clears it so pending
     * saves are disposed.
     */
    private var compositeDisposable = CompositeDisposable()
    /**
     * Matched with contains against the lowercased title and text; while this array is empty, the
     * word filter blocks nothing.
     */
    private var wordsToFilter = emptyArray<String>()
    /**
     * Set in onListenerConnected and cleared in onListenerDisconnected; performActionSafe drops
     * actions while it is false.
     */
    private var isListenerConnected = false
    /**
     * Kept so that onDestroy can unregister every receiver registered in onCreate.
     */
    private val receivers = mutableListOf<BroadcastReceiver>()

    override fun onCreate() {
        super.onCreate()
        // Must run before the first injected field is used, because resolving those lazy delegates
        // needs a started Koin context.
        initKoin()
        notificationBlockerInteractor.onNotificationServiceStarted(this)

        // Only the first emission is used, and later edits arrive through the ACTION_WORDS_UPDATED
        // broadcast instead. If the stream completes empty, singleOrError fails, the error is
        // logged and the words stay empty.
        notificationFilterInteractor.observeWords()
            .take(1)
            .singleOrError()
            .map { it.extractWords() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ wordsToFilter = it.toTypedArray() }, Timber::e)


        listenToFilterWordsUpdated()
        listenToMainCTAEnabled()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        Runtime.getRuntime().freeMemory()
    }

    override fun onNotificationPosted(notification: StatusBarNotification?) {
        if (shouldBlockNotifications(notification)) {
            performActionSafe {
                cancelNotification(notification)
                saveBlockedNotification(notification)
            }
        }
    }

    override fun onListenerConnected() {
        isListenerConnected = true
        // Sweeps notifications that were already shown before the listener connected.
        clearCurrentNotifications()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Asks the system to recreate the service after it is killed.
        return START_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        tryToRebind()
    }

    override fun onListenerDisconnected() {
        isListenerConnected = false
        tryToRebind()
        stopForeground(true)
    }

    @VisibleForTesting
    internal fun shouldBlockNotifications(notification: StatusBarNotification?): Boolean {
        // Order matters: when the word filter is on, only the words decide and the blocked-app
        // list is not consulted. Example: with words ["sale"] and title "Big SALE", the lowercased
        // title "big sale" contains "sale", so the result is true.
        return when {
            notificationBlockerInteractor.isWordsFilterOn() -> {
                val title = notification?.notification?.extras?.getCharSequence(NotificationCompat.EXTRA_TITLE)?.toString().orEmpty()
                val text = notification?.notification?.extras?.getCharSequence(NotificationCompat.EXTRA_TEXT)?.toString().orEmpty()

                wordsToFilter.any { title.toLowerCase().contains(it) } ||
                        wordsToFilter.any { text.toLowerCase().contains(it) }
            }

            notificationBlockerInteractor.shouldBlockNotifications() -> {
                // A null notification passes a null package name to the interactor.
                notificationBlockerInteractor.isAppBlocked(notification?.packageName)
            }

            else -> {
                false
            }
        }
    }

    @VisibleForTesting
    internal fun saveBlockedNotification(notification: StatusBarNotification?) {
        // Captured separately from postTime so the record keeps both when it was posted and when
        // it was blocked.
        val timeNow = System.currentTimeMillis()

        compositeDisposable.add(
            notificationsInteractor.addNotification(
                Notification(
                    packageName = notification?.packageName,
                    title = notification?.notification?.extras?.getCharSequence(NotificationCompat.EXTRA_TITLE)?.toString(),
                    message = notification?.notification?.extras?.getCharSequence(NotificationCompat.EXTRA_TEXT)?.toString(),
                    postedTimeMillis = notification?.postTime ?: 0L,
                    systemTimeMillis = timeNow
                )
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Sent only after the insert succeeds; failures are logged and no broadcast is
                    // sent.
                    sendBroadcast(NotificationBlockedReceiver.createIntent())
                }, Timber::e)
        )
    }

    private fun cancelNotification(notification: StatusBarNotification?) {
        // On API 21 and above, both the key-based and the package/tag/id cancel are issued. A null
        // notification falls back to id 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cancelNotification(notification?.key)
            cancelNotification(notification?.packageName, notification?.tag, notification?.id ?: 0)
        } else {
            cancelNotification(notification?.packageName, notification?.tag, notification?.id ?: 0)
        }

        (getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)?.cancel(
            notification?.tag,
            notification?.id ?: 0
        )
    }

    override fun onNotificationRemoved(sbn: StatusBarNotification?) {
        super.onNotificationRemoved(sbn)
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.clear()
        // Each receiver added in listenToFilterWordsUpdated and listenToMainCTAEnabled is
        // unregistered here.
        receivers.forEach(::unregisterReceiver)
        blockerStateServiceStarter.startService()
    }

    private fun initKoin() {
        // Skips setup when a global Koin context already exists, so a second one is never started.
        if (KoinContextHandler.getOrNull() != null)
            return

        startKoin {
            androidContext(this@Notifications)
            modules(
                networkModule,
                databaseModule,
                apiInjectionModule,
                notificationsInjectionModule,
                notificationFilterModule
            )
        }
    }

    private fun clearCurrentNotifications() {
        performActionSafe {
            // The outer wrapper catches failures from reading activeNotifications. The inner
            // wrapper runs per notification, so one failed cancel or save does not stop the rest.
            activeNotifications?.filter { shouldBlockNotifications(it) }?.forEach { notification ->
                performActionSafe {
                    cancelNotification(notification)
                    saveBlockedNotification(notification)
                }
            }
        }
    }

    private fun tryToRebind() {
        // requestRebind is only available from API 24, so older versions make no rebind request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            requestRebind(ComponentName(this, Notifications::class.java))
        }
    }

    @VisibleForTesting
    internal fun performActionSafe(action: () -> Unit) {
        // Exceptions are logged and swallowed, so callers never see them.
        if (isListenerConnected) {
            try {
                action.invoke()
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }

    private fun listenToFilterWordsUpdated() {
        registerReceiver(
            object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    // Replaces the whole list, and a missing extra clears it. Entries are used as
                    // given, without the lowercase and distinct step applied on the initial load.
                    wordsToFilter = intent?.getStringArrayExtra(ARG_WORDS) ?: emptyArray()
                }
            }.also(receivers::add),
            IntentFilter(ACTION_WORDS_UPDATED)
        )
    }

    private fun listenToMainCTAEnabled() {
        registerReceiver(
            object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    // Reruns the sweep so notifications already shown are checked against the
                    // current settings.
                    clearCurrentNotifications()
                }
            }.also(receivers::add),
            IntentFilter(ACTION_CTA_ENABLED)
        )
    }

    companion object {
        private const val ACTION_WORDS_UPDATED = "action_words_updated"
        private const val ARG_WORDS = "arg_words"
        private const val ACTION_CTA_ENABLED = "action_cta_enabled"

        fun sendWordsUpdatedIntent(context: Context, wordsToFilter: List<String>) = with(context) {
            val intent = Intent(ACTION_WORDS_UPDATED)
            // Restricting the package keeps the broadcast within this app's receivers.
            intent.setPackage(packageName)
            intent.putExtra(ARG_WORDS, wordsToFilter.toTypedArray())
            sendBroadcast(intent)
        }

        fun sendCTAEnabledIntent(context: Context) = with(context) {
            sendBroadcast(Intent(ACTION_CTA_ENABLED).setPackage(packageName))
        }
    }
}

/**
 * Lowercases and then removes duplicates, e.g. ["Sale", "sale", "Promo"] becomes ["sale",
 * "promo"].
 */
private fun List<NotificationFilterWord>.extractWords(): List<String> = map { it.word.lowercase() }.distinct()

package com.app.adTranquilityPro.pushmessages

import android.app.NotificationManager
import com.app.adTranquilityPro.AppHost
import com.app.adTranquilityPro.app.repository.AppDataRepository
import com.app.adTranquilityPro.app.ui.main.MainActivity
import com.app.adTranquilityPro.auth.domain.AuthInteractor
import com.app.adTranquilityPro.pushmessages.service.AppFirebaseMessagingService
import com.app.adTranquilityPro.subscriptions.db.SubscriptionsPreferences
import com.google.firebase.messaging.RemoteMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushMessagesTest {

    @After
    fun tearDown() = AppHost.stop()

    private inline fun <reified T : Any> koin(): T = KoinContextHandler.get().get()
    private fun service() = Robolectric.buildService(AppFirebaseMessagingService::class.java).create().get()

    @Test
    fun newTokenGoesToTheBackendWithTheStoredEmailOnly() {
        val repository = koin<AppDataRepository>()
        koin<SubscriptionsPreferences>().token = koin<AuthInteractor>().getToken("android_id", repository.installationId).blockingGet()
        service().onNewToken("push-without-email")
        repository.userEmail = "push@mail.example"
        service().onNewToken("push-1")
        AppHost.idleFor(1500)
        assertEquals("push-1", AppHost.backend.pushTokens["push@mail.example"])
        assertFalse("push-without-email" in AppHost.backend.pushTokens.values)
    }

    @Test
    fun incomingMessagePostsANotificationOpeningTheMainScreenWithItsAction() {
        service().onMessageReceived(RemoteMessage(mapOf("action" to "subscription-paused"), RemoteMessage.Notification("Paused", "Body")))
        val app = RuntimeEnvironment.getApplication()
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(10)
        assertEquals("channel_1", notification.channelId)
        val intent = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        assertEquals("subscription-paused", intent.getStringExtra("action"))
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            AppHost.start()
        }
    }
}

package com.app.adTranquilityPro

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.FileProvider
import com.app.adTranquilityPro.backend.BackendStandIn
import com.garleria.notificationmodule.NotificationBuilder
import de.blinkt.openvpn.api.ExternalOpenVPNService
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The host's part under Robolectric: the backend stand-in, launching activities as Android does, and reading screens. */
object AppHost {

    val backend: BackendStandIn by lazy {
        BackendStandIn().also { System.setProperty("adtranquility.apiRoot", it.start()) }
    }

    fun start() = backend

    /** Creates the OpenVPN host's service and hands its binder to the connections the app bound, as the system would. */
    fun connectVpnHost(): ExternalOpenVPNService {
        val app = RuntimeEnvironment.getApplication()
        val name = ComponentName(app, ExternalOpenVPNService::class.java)
        val service = Robolectric.buildService(ExternalOpenVPNService::class.java).create().get()
        val binder = service.onBind(null)
        shadowOf(app).boundServiceConnections.forEach { it.onServiceConnected(name, binder) }
        return service
    }

    /** Ends a test's app: stops Koin, and forgets the static FileProvider roots and NotificationBuilder that hold the ended app. */
    fun stop() {
        stopKoin()
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        NotificationBuilder::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
    }

    fun launcherIntent(): Intent {
        val app = RuntimeEnvironment.getApplication()
        return app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    }

    fun <T : Activity> launch(intent: Intent): T {
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(intent.component!!.className) as Class<T>
        return Robolectric.buildActivity(activityClass, intent).setup().get()
    }

    /** Runs the main looper until the app starts another activity, or [timeoutMs] passes. */
    fun awaitNextStarted(timeoutMs: Long = 5000): Intent? {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            app.nextStartedActivity?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    fun idleFor(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    fun visibleTexts(activity: Activity): List<String> =
        texts(activity.window.decorView).filter { it.isNotBlank() }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}

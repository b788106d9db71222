// Stand-in for OpenVPN for Android's remote-control API (de.blinkt.openvpn.api: the AIDL interfaces
// IOpenVPNAPIService and IOpenVPNStatusCallback, and ExternalOpenVPNService, the bound service behind
// them), which no reachable registry serves. Written from the app's callers. All runs in one process, so
// the service's Binder is the API itself; status callbacks arrive off the main thread, in order, as binder
// calls from the host's process do. No tunnel is made: a started profile is reported to the
// registered callbacks as starting, then connected; while connected the app gets "action_bytes_updated"
// every 2 s (no traffic passes: 0 bytes), and each status change is sent as an "action_new_log" line.
// As the host's service does, the bound service shows each status as the app's NotificationBuilder
// notification, in the foreground; its content opens the app's launcher activity.
package de.blinkt.openvpn.api

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.RemoteException
import com.garleria.notificationmodule.NotificationBuilder
import de.blinkt.openvpn.VpnProfile
import de.blinkt.openvpn.core.ProfileManager
import java.util.WeakHashMap
import java.util.concurrent.Executors

interface IOpenVPNStatusCallback {
    fun newStatus(uuid: String?, state: String?, message: String?, level: String?)

    abstract class Stub : Binder(), IOpenVPNStatusCallback
}

interface IOpenVPNAPIService {
    fun startProfile(profileUUID: String)
    fun disconnect()
    fun registerStatusCallback(callback: IOpenVPNStatusCallback)
    fun unregisterStatusCallback(callback: IOpenVPNStatusCallback)

    abstract class Stub : Binder(), IOpenVPNAPIService {
        companion object {
            @JvmStatic fun asInterface(binder: IBinder?) = binder as? IOpenVPNAPIService
        }
    }
}

class ExternalOpenVPNService : Service() {
    override fun onBind(intent: Intent?): IBinder = api(this).also { (it as Api).service = this }

    companion object {
        private val apis = WeakHashMap<Context, Api>()

        /** The VPN host of this application: what onBind returns. */
        @JvmStatic fun api(context: Context): IOpenVPNAPIService.Stub =
            synchronized(apis) { apis.getOrPut(context.applicationContext) { Api(context.applicationContext) } }
    }

    // All state changes run on the main thread, in call order.
    private class Api(private val context: Context) : IOpenVPNAPIService.Stub() {
        private val main = Handler(Looper.getMainLooper())
        private val binderThread = Executors.newSingleThreadExecutor()
        private val callbacks = LinkedHashSet<IOpenVPNStatusCallback>()
        private var uuid: String? = null
        private var profile: VpnProfile? = null
        var service: Service? = null
        private var status = listOf("NOPROCESS", "", "LEVEL_NOTCONNECTED")
        private var connectedAt = 0L
        private val bytesUpdate = object : Runnable {
            override fun run() {
                sendBytes(true)
                main.postDelayed(this, 2000)
            }
        }

        override fun startProfile(profileUUID: String) {
            val profile = ProfileManager.getInstance(context).get(profileUUID)
                ?: throw RemoteException("No profile with UUID $profileUUID")
            main.post {
                if (uuid == profileUUID && connectedAt > 0) return@post
                stop()
                uuid = profileUUID
                this.profile = profile
                report("VPN_GENERATE_CONFIG", profile.name, "LEVEL_START")
                report("CONNECTED", profile.mConnections.firstOrNull()?.mServerName.orEmpty(), "LEVEL_CONNECTED")
                connectedAt = System.currentTimeMillis()
                main.post(bytesUpdate)
            }
        }

        override fun disconnect() {
            main.post {
                if (connectedAt > 0) {
                    stop()
                    report("NOPROCESS", "", "LEVEL_NOTCONNECTED")
                }
            }
        }

        override fun registerStatusCallback(callback: IOpenVPNStatusCallback) {
            main.post { if (callbacks.add(callback)) deliver(callback) }
        }

        override fun unregisterStatusCallback(callback: IOpenVPNStatusCallback) {
            main.post { callbacks.remove(callback) }
        }

        private val notificationBuilder by lazy {
            context.getSystemService(NotificationManager::class.java).createNotificationChannel(NotificationChannel(
                NotificationBuilder.NOTIFICATION_CHANNEL_BG_ID, "VPN status", NotificationManager.IMPORTANCE_MIN))
            val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)!!.component!!.className
            NotificationBuilder.getInstance(context).apply { setNotificationActivityClass(Class.forName(launcher).asSubclass(Activity::class.java)) }
        }

        private fun stop() {
            main.removeCallbacks(bytesUpdate)
            if (connectedAt > 0) sendBytes(false)
            connectedAt = 0
        }

        private fun report(state: String, message: String, level: String) {
            status = listOf(state, message, level)
            callbacks.toList().forEach { deliver(it) }
            val (s, p) = service to profile
            if (s != null && p != null)
                notificationBuilder.showNotification(s, p.name, p.name, NotificationBuilder.NOTIFICATION_CHANNEL_BG_ID, level, p.uuidString)
            send(Intent("action_new_log").putExtra("arg_log", "$state $message".trim()))
        }

        private fun deliver(callback: IOpenVPNStatusCallback) {
            val (id, s) = uuid to status
            binderThread.execute { callback.newStatus(id, s[0], s[1], s[2]) }
        }

        // "save" false marks a session's final count, which the app stores.
        private fun sendBytes(save: Boolean) = send(
            Intent("action_bytes_updated").putExtra("in", 0L).putExtra("out", 0L)
                .putExtra("connected", connectedAt).putExtra("save", save)
        )

        private fun send(intent: Intent) = context.sendBroadcast(intent.setPackage(context.packageName))
    }
}

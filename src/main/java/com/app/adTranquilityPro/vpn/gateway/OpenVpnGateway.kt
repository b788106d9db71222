/*
 * Turns a VPN config into a stored OpenVPN profile, starts it, and republishes the service's
 * status callbacks as a stream. startVpn and connectVpn both look up or build the profile on an io
 * thread through createOrGetVpnProfile. connectVpn then registers this object as the status
 * callback and asks the service proxy to start the profile by UUID. onVpnServiceConnected hands
 * the proxy its binder and registers the callback again. Each status update is pushed to a
 * BehaviorSubject, and only changed updates reach lastKnownStatus, analytics and the
 * connected-profile marking.
 */
package com.app.adTranquilityPro.vpn.gateway

import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.util.Log

import com.app.adTranquilityPro.analytics.domain.AnalyticsEventTrackerInteractor
import com.app.adTranquilityPro.vpn.domain.model.VpnConfigInfo
import com.app.adTranquilityPro.vpn.domain.model.VpnConfigLogItem
import com.app.adTranquilityPro.vpn.domain.model.VpnStatusInfo
import com.garleria.notificationmodule.ConnectionStatus

import de.blinkt.openvpn.LaunchVPN
import de.blinkt.openvpn.VpnProfile
import de.blinkt.openvpn.api.IOpenVPNStatusCallback
import de.blinkt.openvpn.core.ConfigParser
import de.blinkt.openvpn.core.ProfileManager

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject

import java.io.StringReader
import java.util.Timer
import java.util.TimerTask

import timber.log.Timber

/**
 * Extends the AIDL stub, so this instance itself is what the proxy registers and unregisters as
 * the status callback.
 */
class OpenVpnGateway(private val context: Context, private val analyticsInteractor: AnalyticsEventTrackerInteractor) : IOpenVPNStatusCallback.Stub(), VpnGateway {

    /**
     * Set when a connectVpn lookup succeeds; supplies the server address for statuses and the
     * profile marked as connected.
     */
    private var selectedVpnProfile: VpnProfile? = null
    /**
     * Holds the in-flight lookup from connectVpn, so a repeated call cancels the previous one
     * before starting a new one.
     */
    private var connectVpnDisposable: Disposable = Disposable.empty()
    private val serviceProxy: VpnServiceProxy = VpnServiceProxy()
    /**
     * Compared with each incoming status so that repeated callbacks skip analytics and profile
     * updates.
     */
    private var lastKnownStatus: VpnStatusInfo = VpnStatusInfo()
    /**
     * A BehaviorSubject replays the latest status to each new subscriber.
     */
    private val lastKnownStatusSubject: BehaviorSubject<VpnStatusInfo> = BehaviorSubject.create()
    /**
     * One Timer runs every delayed connecting event on its own background thread.
     */
    private val connectingEventTimer = Timer()

    /**
     * Any non-empty level other than auth-failed or not-connected counts as active, so starting
     * and connecting levels count as active too; the level comparison ignores case.
     */
    override fun isVpnActive(): Boolean = lastKnownStatus.level.isNotEmpty() && !lastKnownStatus.level.equals(ConnectionStatus.LEVEL_AUTH_FAILED.toString(), true) && !lastKnownStatus.level.equals(ConnectionStatus.LEVEL_NOTCONNECTED.toString(), true)

    override fun startVpn(configInfo: VpnConfigInfo) {
        try {
            Log.d("MIINE", "startVpn")
            // The profile is built on an io thread, then the activity is started on the main
            // thread.
            getVpnProfile(configInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ profile ->
                    Intent(Intent.ACTION_MAIN).apply {
                        setClass(context, LaunchVPN::class.java)
                        putExtra("de.blinkt.openvpn.shortcutProfileUUID", profile.uuidString)
                        putExtra("de.blinkt.openvpn.shortcutProfileName", profile.name)
                        putExtra("de.blinkt.openvpn.showNoLogWindow", true)
                        // Needed because the context used here is not required to be an Activity.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        context.startActivity(this)
                    }
                    // Repeats the lookup, which now finds the profile by name because the previous
                    // step stored it.
                    connectVpn(configInfo)
                }, {
                    Timber.e(it)
                })
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    override fun onVpnServiceConnected(iBinder: IBinder) {
        serviceProxy.onVpnServiceConnected(iBinder)
        registerVpnCallback()
    }

    override fun disconnectVpn() = serviceProxy.disconnectVpn()

    override fun provideParsedVpnConfig(configInfo: VpnConfigInfo): Single<List<VpnConfigLogItem>> = fetchVpnConfigOptions(configInfo)

    override fun connectVpn(configInfo: VpnConfigInfo) {
        Log.d("MIINE", "connectVpn")
        connectVpnDisposable.dispose()
        // Registered before the profile starts so that the earliest status callbacks are received.
        registerVpnCallback()
        connectVpnDisposable = getVpnProfile(configInfo)
            .subscribeOn(Schedulers.io())
            .subscribe({
                selectedVpnProfile = it
                // A profile without a UUID is still stored as selected but is never started.
                if (it != null && it.uuidString != null)
                    serviceProxy.startProfile(it.uuidString)
            }, {
                Timber.e(it)
            })
    }

    override fun unregisterVpnCallback() = serviceProxy.unregisterVpnCallback(this)

    /**
     * hide stops callers from casting back to the subject, and LATEST keeps only the newest status
     * when a subscriber lags.
     */
    override fun listenToVpnStatus(): Flowable<VpnStatusInfo> = lastKnownStatusSubject.hide().toFlowable(BackpressureStrategy.LATEST)

    //<editor-fold desc="implementation IOpenVPNStatusCallback.Stub">
    override fun newStatus(uuid: String?, state: String?, message: String?, level: String?) {
        // Uses the first connection's server name, or an empty string when there is none.
        val serverAddress = selectedVpnProfile?.mConnections?.firstOrNull()?.mServerName ?: ""
        val newStatus = VpnStatusInfo(level.orEmpty(), state.orEmpty(), serverAddress)
        // Emitted before the duplicate check, so subscribers see every callback, repeats included.
        lastKnownStatusSubject.onNext(newStatus)
        Log.d("MIINE", "state: $state, level: $level")
        if (lastKnownStatus == newStatus)
            return
        // Runs before lastKnownStatus is overwritten, so the previous status is still available
        // for transition checks.
        handleStatusForAnalytics(newStatus, lastKnownStatus)
        lastKnownStatus = newStatus
        // Matches the enum name exactly, unlike isVpnActive, which compares with toString and
        // ignores case.
        if (level == ConnectionStatus.LEVEL_CONNECTED.name) {
            setConnectedVpnProfile()
        }
    }
    //</editor-fold>

    override fun isProfileConnected(profileCode: String): Boolean {
        // Returns true whenever a stored profile has this name, whatever its connection state.
        return ProfileManager.getInstance(context).getProfileByName(profileCode) != null
    }

    private fun registerVpnCallback() = serviceProxy.registerVpnCallback(this)

    private fun getVpnProfile(configInfo: VpnConfigInfo): Single<VpnProfile> = createOrGetVpnProfile(context, configInfo)

    /**
     * Parses the raw config and turns each option into a key with its values joined by "-".
     */
    private fun fetchVpnConfigOptions(configInfo: VpnConfigInfo): Single<List<VpnConfigLogItem>> {
        return Single.fromCallable {
            val parser = ConfigParser()
            parser.parseConfig(StringReader(configInfo.config))
            val parsedValues = parser.options
            parsedValues.entries.map {
                VpnConfigLogItem(key = it.key, values = it.value.joinToString("-"))
            }
        }
    }

    private fun createOrGetVpnProfile(context: Context, configInfo: VpnConfigInfo): Single<VpnProfile> {
        return Single.fromCallable {
            val pm = ProfileManager.getInstance(context)
            // Profiles are named by country code, so the code is the lookup key.
            var vpnProfile: VpnProfile? = pm.getProfileByName(configInfo.countryCode)
            Log.d("MIINE", "get or create profile: $vpnProfile")

            // Create and persist a new profile only if none exists for this country code
            if (vpnProfile == null) {
                val cp = ConfigParser()
                cp.parseConfig(StringReader(configInfo.config))
                vpnProfile = cp.convertProfile().apply {
                    mName = configInfo.countryCode
                    mConnectRetry = "3"
                    mConnectRetryMax = "5"
                    mConnectRetryMaxTime = "100"
                }

                // Every stored profile is cleared first, so after a creation the saved list holds
                // only this profile.
                ProfileManager.getInstance(context).clearAllProfiles(context)
                ProfileManager.setTemporaryProfile(context, vpnProfile)
                ProfileManager.setConnectedVpnProfile(context, vpnProfile)
                ProfileManager.updateLRU(context, vpnProfile)
                pm.addProfile(vpnProfile)
                pm.saveProfile(context, vpnProfile)
                pm.saveProfileList(context)
            }


            vpnProfile
        }
    }

    /**
     * Passes null if no connectVpn lookup has succeeded yet.
     */
    private fun setConnectedVpnProfile() = ProfileManager.setConnectedVpnProfile(context, selectedVpnProfile)

    /**
     * Maps state + level transitions to the analytics events for connected, connecting and disconnected.
     * */
    private fun handleStatusForAnalytics(newStatus: VpnStatusInfo, oldStatus: VpnStatusInfo) {
        // Connection
        val isConnected = oldStatus.level == ConnectionStatus.LEVEL_CONNECTED.name && oldStatus.state == "CONNECTED"
        // Connecting is judged from the old level, so a later drop counts as a disconnect even if
        // the VPN never reached connected.
        val isConnecting = oldStatus.level == ConnectionStatus.LEVEL_START.name ||
                oldStatus.level == ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET.name ||
                oldStatus.level == ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED.name

        // Connection. Connected
        if (newStatus.level == ConnectionStatus.LEVEL_CONNECTED.name && newStatus.state == "CONNECTED") {
            analyticsInteractor.sendVpnConnectedEvent()

            // Connection. Connecting
        } else if (newStatus.level == ConnectionStatus.LEVEL_START.name || newStatus.state == "VPN_GENERATE_CONFIG")
            // Sends the connecting event 2000 ms later, even if the state has changed by then; a
            // server address of "abc.def" is reported as "abc".
            connectingEventTimer.schedule(object : TimerTask() {
                override fun run() {
                    analyticsInteractor.sendVpnConnectingEvent(newStatus.serverAddress.substringBefore("."))
                }
            }, 2000)
            // Connection. Disconnected
        else if (newStatus.level == ConnectionStatus.LEVEL_NOTCONNECTED.name && newStatus.state == "NOPROCESS" && (isConnecting || isConnected)) {
            // Sent only when the old status was connected or connecting, so a not-connected status
            // that follows another failure sends nothing.
            analyticsInteractor.sendVpnDisconnectedEvent()
        }
    }
}

/*
 * Coordinates VPN start, connect and disconnect requests with loading of the server config list.
 * Start and connect requests go through one subject into a 3-second delayed step, and a newer
 * request cancels a pending one. After the delay, an already connected profile only refreshes
 * serverId. Otherwise, configs come from a 24-hour preference cache or from the repository, and
 * the gateway then starts or connects the holder's current config. serverId is shared by the
 * cached and remote paths, and a final remote failure is reported through a retry signal that
 * screens can observe.
 */
package com.app.adTranquilityPro.vpn.domain

import android.os.IBinder
import android.os.Process
import android.util.Log
import com.app.adTranquilityPro.vpn.db.ConfigData
import com.app.adTranquilityPro.vpn.db.VpnConfigPreferences
import com.app.adTranquilityPro.vpn.domain.model.VpnConfigInfo
import com.app.adTranquilityPro.vpn.domain.model.VpnConfigLogItem
import com.app.adTranquilityPro.vpn.domain.model.VpnStatusInfo
import com.app.adTranquilityPro.vpn.gateway.VpnGateway
import com.app.adTranquilityPro.vpn.repository.VpnConfigRepository
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import timber.log.Timber

class VpnInteractor(
    private val vpnGateway: VpnGateway,
    private val vpnConfigRepository: VpnConfigRepository,
    private val currentVpnConfigHolder: CurrentVpnConfigHolder,
    private val vpnConfigPreferences: VpnConfigPreferences
) {

    init{
        Log.d("MIINE","VpnInteractor: "+Process.myPid())

    }

    /**
     * A BehaviorSubject replays its latest signal, so a screen that subscribes after a failed
     * fetch still learns it should offer a retry.
     */
    private val shouldShowRetryGettingVpnConfigSubject = BehaviorSubject.create<Unit>()
    /**
     * Starts out already disposed, so dispose() can be called before any fetch has run.
     */
    private var getVpnConfigListDisposable: Disposable = Disposable.disposed()
    private val fetchVpnConfigsSubject: PublishSubject<Boolean> = PublishSubject.create()
    private var startVpnDisposable: Disposable = Disposable.disposed()

    /**
     * Holds the first config's server id after a fetch, the connected profile's id after the delay
     * check, or an empty string when a fetched list is empty.
     */
    var serverId: String = ""

    /**
     * Kotlin runs initializers in declaration order, so this block must come after the subject is
     * created. Subscribing here in the constructor means no request is emitted before there is a
     * subscriber.
     */
    init {
        fetchVpnConfigsSubject
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                connectVpnWithDelay(it)
            }, {
                Timber.e(it)
            })
    }

    fun startVpnService() {
        getVpnConfigListDisposable.dispose()
        // true selects vpnGateway.startVpn after the delay, and false (from connectVpn) selects
        // vpnGateway.connectVpn.
        fetchVpnConfigsSubject.onNext(true)
    }

    fun giveServerId():String{
        return serverId
    }

    fun connectVpn() {
        // Skips the request when the VPN is active and the gateway reports the holder's current
        // country as connected.
        if (vpnGateway.isVpnActive() && currentVpnConfigHolder.hasConfigs && vpnGateway.isProfileConnected(currentVpnConfigHolder.currentConfig.countryCode)) {
            // Do not connect another profile when one profile is active
            return
        }

        // Tears down any pending timer, fetch and active connection before a new connect is
        // queued.
        disconnectVpn()
        fetchVpnConfigsSubject.onNext(false)
    }

    fun onVpnServiceConnected(binder: IBinder) {
        vpnGateway.onVpnServiceConnected(binder)
    }

    fun disconnectVpn() {
        // Cancels a queued 3-second start or connect, so it cannot fire after the disconnect.
        startVpnDisposable.dispose()
        Log.d("MIINE","disconnect")
        getVpnConfigListDisposable.dispose()
        vpnGateway.disconnectVpn()
    }

    fun unregisterVpnCallback() {
        vpnGateway.unregisterVpnCallback()
    }

    fun listenToLastVpnStatus(): Flowable<VpnStatusInfo> {
        return vpnGateway.listenToVpnStatus()
            .distinctUntilChanged()
    }

    fun listenToShouldShowRetryGettingVpnConfig(): Flowable<Unit> {
        // LATEST keeps only the newest signal for slow consumers, since each signal carries no
        // data.
        return shouldShowRetryGettingVpnConfigSubject.hide().toFlowable(BackpressureStrategy.LATEST)
    }

    fun provideParsedVpnConfig(): Single<List<VpnConfigLogItem>> {
        return if (currentVpnConfigHolder.hasConfigs) {
            vpnGateway.provideParsedVpnConfig(currentVpnConfigHolder.currentConfig)
        } else {
            Single.just(emptyList())
        }
    }

    internal fun fetchVpnConfigs(onSuccess: (List<VpnConfigInfo>) -> Unit) {
        val cachedConfigs = vpnConfigPreferences.configList
        if (cachedConfigs.isEmpty()) {
            fetchRemoteConfigs(onSuccess)
        } else {
            val firstCachedConfig = cachedConfigs.first()
            val diff = System.currentTimeMillis() - firstCachedConfig.timeStamp
            // The age comes from the first entry only, which works because all entries are written
            // with one timestamp pass. Example: cached 25 hours ago gives 25 ≥ 24 and triggers a
            // refetch, while 23h59m truncates to 23 and uses the cache.
            if (TimeUnit.MILLISECONDS.toHours(diff) >= 24) {
                fetchRemoteConfigs(onSuccess)
            } else {
                serverId = firstCachedConfig.configInfo.serverId
                onSuccess(cachedConfigs.map { it.configInfo })
            }
        }
    }

    private fun fetchRemoteConfigs(onSuccess: (List<VpnConfigInfo>) -> Unit) {
        getVpnConfigListDisposable.dispose()
        getVpnConfigListDisposable = vpnConfigRepository
            .getVpnConfigs()
            .retryWhen { errors ->
                errors
                    .zipWith(Flowable.range(1, 3), BiFunction { error: Throwable, retryCount: Int ->
                        if (retryCount == 3) throw error
                    })
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Every entry gets the same save time, which the 24-hour check in fetchVpnConfigs
                // reads back from the first entry.
                vpnConfigPreferences.configList = it.map { item ->
                    ConfigData(System.currentTimeMillis(), item)
                }
                serverId = it.firstOrNull()?.serverId.orEmpty()
                onSuccess(it)
            }, {
                shouldShowRetryGettingVpnConfigSubject.onNext(Unit)
                Timber.e(it)
            })
    }

    private fun connectVpnWithDelay(start: Boolean) {
        startVpnDisposable.dispose()
        // Disposing the previous timer first means several calls within 3 seconds end up with only
        // the last one acting.
        startVpnDisposable = Completable
            .timer(3, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (vpnGateway.isVpnActive() && currentVpnConfigHolder.hasConfigs && vpnGateway.isProfileConnected(currentVpnConfigHolder.currentConfig.countryCode)) {
                    serverId = currentVpnConfigHolder.currentConfig.serverId
                } else {
                    // The gateway gets the holder's current config rather than an item from the
                    // fetched list, and it is called only when that list is non-empty.
                    fetchVpnConfigs {
                        if (it.isNotEmpty()) {
                            if (start) {
                                vpnGateway.startVpn(currentVpnConfigHolder.currentConfig)
                            } else {
                                vpnGateway.connectVpn(currentVpnConfigHolder.currentConfig)
                            }
                        }
                    }
                }
            }, {
                Timber.e(it)
            })
    }
}

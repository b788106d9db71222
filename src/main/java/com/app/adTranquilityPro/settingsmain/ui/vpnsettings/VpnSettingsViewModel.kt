/*
 * Holds the VPN toggle logic for the settings screen and reports outcomes to the fragment through
 * Rx streams. changeVpnStatus flips the stored flag and either stops the VPN at once or, when
 * turning it on, checks the subscription. With an active subscription it signals
 * checkVpnSettingsSubject, and the fragment later calls connectVpn or setVpnPermissionDenied.
 * Without one, it resets the flag and signals subscriptionInactiveSubject.
 */
package com.app.adTranquilityPro.settingsmain.ui.vpnsettings

import androidx.lifecycle.ViewModel
import com.app.adTranquilityPro.analytics.domain.AnalyticsEventTrackerInteractor
import com.app.adTranquilityPro.app.repository.AppDataRepository
import com.app.adTranquilityPro.settingsmain.domain.SettingsInteractor
import com.app.adTranquilityPro.subscriptions.domain.SubscriptionInteractor
import com.app.adTranquilityPro.vpn.domain.VpnInteractor
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.Subject

class VpnSettingsViewModel(
	private val appDataRepository: AppDataRepository,
	private val settingsInteractor: SettingsInteractor,
	private val subscriptionInteractor: SubscriptionInteractor,
	private val vpnInteractor: VpnInteractor,
	private val eventTrackerInteractor: AnalyticsEventTrackerInteractor
) : ViewModel() {

	/**
	 * The PublishSubjects drop events that have no subscriber, while the BehaviorSubject replays
	 * its latest value to new subscribers; toSerialized permits onNext from any thread.
	 */
	private val checkVpnSettingsSubject: Subject<Unit> = PublishSubject.create<Unit>().toSerialized()
	private val subscriptionInactiveSubject: Subject<Unit> = PublishSubject.create<Unit>().toSerialized()
	private val vpnStatusSubject: Subject<Boolean> = BehaviorSubject.create<Boolean>().toSerialized()

	init {
		// Seeds the status stream so the first subscriber gets the stored state immediately.
		vpnStatusSubject.onNext(settingsInteractor.isVpnEnabled())
	}

	fun isVpnEnabled() = settingsInteractor.isVpnEnabled()

	fun listenToCheckVpnSettings(): Flowable<Unit> = checkVpnSettingsSubject.hide().toFlowable(BackpressureStrategy.LATEST)

	fun listenToSubscriptionInactive(): Flowable<Unit> = subscriptionInactiveSubject.hide().toFlowable(BackpressureStrategy.LATEST)

	fun listenToShouldShowRetryGettingVpnConfig(): Flowable<Unit> = vpnInteractor.listenToShouldShowRetryGettingVpnConfig()

	fun changeVpnStatus() {
		subscriptionInteractor.checkSubscription()

		// The stored flag is read before it changes: stored false gives isTurnOnVpn true and leads
		// to startVpn.
		val isTurnOnVpn = !settingsInteractor.isVpnEnabled()
		vpnStatusSubject.onNext(isTurnOnVpn)

		if (isTurnOnVpn) startVpn() else stopVpn()
	}

	fun connectVpn() {
		eventTrackerInteractor.sendEnableVpnEvent()
		appDataRepository.isVpnRunning = true
		settingsInteractor.setVpnEnabled(true)
		vpnInteractor.connectVpn()
	}

	fun setVpnPermissionDenied() {
		settingsInteractor.setVpnEnabled(false)
		vpnStatusSubject.onNext(false)
	}

	/**
	 * Under backpressure, only the newest status is kept.
	 */
	fun listenToVpnStatus(): Flowable<Boolean> = vpnStatusSubject.hide().toFlowable(BackpressureStrategy.LATEST)

	private fun stopVpn() {
		eventTrackerInteractor.sendDisableVpnEvent()
		appDataRepository.isVpnRunning = false
		settingsInteractor.setVpnEnabled(false)
		vpnInteractor.disconnectVpn()
	}

	private fun startVpn() {
		// The flag is saved as enabled first and reverted below if the subscription is inactive;
		// the actual connection waits for the fragment's permission step.
		settingsInteractor.setVpnEnabled(true)

		if (subscriptionInteractor.isUserSubscriptionActive()) {
			checkVpnSettingsSubject.onNext(Unit)
		} else {
			settingsInteractor.setVpnEnabled(false)
			vpnStatusSubject.onNext(false)
			subscriptionInactiveSubject.onNext(Unit)
		}
	}
}

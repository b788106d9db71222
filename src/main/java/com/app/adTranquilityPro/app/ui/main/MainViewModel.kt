/*
 * Backs the main screen: it turns the stored main-button flag, plan states and feature settings
 * into Rx streams for the UI, and turns button presses into VPN and notification-blocker changes.
 * The BehaviorProcessor holding the button flag is the shared state. changeProtectionStatus,
 * checkUserSubscription and disableAllFeatures push into it, and the button, protection-event and
 * connecting-indicator streams derive from it. The three PublishSubjects carry one-shot requests
 * to the screen, which must already be subscribed, since signals sent earlier are dropped. A Timer
 * started by connectVpn repeats subscription and server work hourly until disconnectVpn or
 * onCleared cancels it.
 */
package com.app.adTranquilityPro.app.ui.main

import android.content.Context

import androidx.lifecycle.ViewModel

import com.app.adTranquilityPro.analytics.domain.AnalyticsEventTrackerInteractor
import com.app.adTranquilityPro.app.eventbus.MessageEventBus
import com.app.adTranquilityPro.app.repository.AppDataRepository
import com.app.adTranquilityPro.app.ui.WarningDialog
import com.app.adTranquilityPro.app.ui.WarningDialogController
import com.app.adTranquilityPro.app.ui.data.MainButtonState
import com.app.adTranquilityPro.app.ui.data.ProtectionEnabledEvent
import com.app.adTranquilityPro.app.ui.data.SavedTimeData
import com.app.adTranquilityPro.app.ui.views.YouAreNotProtectedState
import com.app.adTranquilityPro.notificationblocker.domain.BlockerStateChangeEvent
import com.app.adTranquilityPro.notificationblocker.domain.NotificationsInteractor
import com.app.adTranquilityPro.pushmessages.domain.PushMessagesInteractor
import com.app.adTranquilityPro.settingsmain.domain.SettingsInteractor
import com.app.adTranquilityPro.subscriptions.api.response.SubscriptionDiffStatus
import com.app.adTranquilityPro.subscriptions.domain.SubscriptionInteractor
import com.app.adTranquilityPro.subscriptions.domain.Subscriptions
import com.app.adTranquilityPro.vpn.domain.VpnInteractor
import com.app.notificationblocker.services.Notifications
import com.google.firebase.FirebaseApp
import com.tordaza.TordaZa

import com.garleria.notificationmodule.ConnectionStatus

import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.processors.BehaviorProcessor
import io.reactivex.rxjava3.subjects.PublishSubject

import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

class MainViewModel(
    pushMessagesInteractor: PushMessagesInteractor,
    private val context: Context,
    private val subscriptionInteractor: SubscriptionInteractor,
    private val appDataRepository: AppDataRepository,
    private val settingsInteractor: SettingsInteractor,
    private val vpnInteractor: VpnInteractor,
    private val eventTrackerInteractor: AnalyticsEventTrackerInteractor,
    private val warningDialogController: WarningDialogController,
    private val notificationsInteractor: NotificationsInteractor
) : ViewModel() {

    /**
     * Replays the latest button flag to each new subscriber; serialized so onNext calls from
     * different threads are delivered one at a time.
     */
    private val mainButtonStatusSubject = BehaviorProcessor.create<Boolean>().toSerialized()
    /**
     * No replay: a request sent while nothing subscribes is lost, and the same holds for the two
     * subjects below.
     */
    private val checkVpnSettingsSubject = PublishSubject.create<Unit>().toSerialized()
    private val confirmEmailSubject = PublishSubject.create<Unit>().toSerialized()
    private val checkUserSubscriptionsSubject = PublishSubject.create<Unit>().toSerialized()
    /**
     * Last on/off state passed on by listenToProtectionEnabledEvent; starting at None lets the
     * first real state through the filter.
     */
    private var protectionEnabledEvent: ProtectionEnabledEvent = ProtectionEnabledEvent.None

    /**
     * Replaced by resumeTimer on each connect, because a cancelled java.util.Timer cannot schedule
     * tasks again.
     */
    var timer = Timer()

    init {
        pushMessagesInteractor.updateToken()
        eventTrackerInteractor.sendAppOpenedEvent()

        // Seeds the processor so streams subscribed before any toggle start from the saved state.
        mainButtonStatusSubject.onNext(appDataRepository.isBlockStatusButtonEnabled)

        // An empty email falls back to the installation id.
        val currentUserIdentifier =
            if (appDataRepository.userEmail.isNotEmpty()) {
                appDataRepository.userEmail
            } else {
                appDataRepository.installationId
            }
        TordaZa.setUserIdentifier(currentUserIdentifier)
    }

    /**
     * Emits a pair of (show the rate dialog, blocked count) for each count value. For example, 15
     * days since the saved timestamp, 12 blocked, the button on and an active subscription give
     * (true, 12). With 13 days the result is (false, 12).
     */
    fun needToAskUserRateApp() = notificationsInteractor.getBlockedNotificationsCount()
        .map {
            fun loadRateAppDialogTimestamp() = appDataRepository.rateAppDialogTimestamp
            val days =
                TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - loadRateAppDialogTimestamp())
            val shown = appDataRepository.isBlockStatusButtonEnabled && days >= 14 &&
                    it >= 10 && subscriptionInteractor.isUserSubscriptionActive()
            shown to it
        }

    /**
     * Restarts the 14-day wait that needToAskUserRateApp checks.
     */
    fun changeRateAppDialogTimestamp() {
        appDataRepository.rateAppDialogTimestamp = System.currentTimeMillis()
    }

    /**
     * fromCallable evaluates on each subscription, so it reads the current values, not the ones at
     * call time.
     */
    fun hasToCheckVpnPermission(): Single<Boolean> = Single.fromCallable {
        appDataRepository.isBlockStatusButtonEnabled
                &&
                subscriptionInteractor.getPrivacyPlanInfo().isActive
                &&
                settingsInteractor.isVpnEnabled()
    }

    fun checkWarningDialog() = warningDialogController.checkWarningDialog()

    fun listenToSavedTimeData(): Flowable<SavedTimeData> = notificationsInteractor
        .listenToNotifications()
        .filter {
            // Checked per event: notifications pass only while both the user subscription and the
            // spam plan are active.
            subscriptionInteractor.isUserSubscriptionActive() &&
                    subscriptionInteractor.getSpamPlanInfo().isActive
        }
        .filter(MainViewModelListenToSavedTimeDataClosure2)
        .map(MainViewModelListenToSavedTimeDataClosure3)
        .map(MainViewModelListenToSavedTimeDataClosure4)

    /**
     * Each dialog reaches subscribers three seconds after the controller emits it.
     */
    fun listenToWarningDialogs(): Observable<WarningDialog> = warningDialogController
        .warningDialogObservable
        .delay(3L, TimeUnit.SECONDS)

    fun listenToMainButtonStateChanges(): Flowable<MainButtonState> {
        // Re-pushing the stored flag gives the new subscriber, and all existing ones, the current
        // value.
        mainButtonStatusSubject.onNext(appDataRepository.isBlockStatusButtonEnabled)
        return mainButtonStatusSubject
            .map {
                // areAllFeaturesDisabled is read at map time. On with every feature off gives
                // EnabledWithoutFeatures, on otherwise gives EnabledWithFeatures, and off gives
                // Disabled.
                if (it && settingsInteractor.areAllFeaturesDisabled) {
                    MainButtonState.EnabledWithoutFeatures
                } else if (it) {
                    MainButtonState.EnabledWithFeatures
                } else {
                    MainButtonState.Disabled
                }
            }
    }

    /**
     * Emits only when on/off changes. EnabledWithFeatures followed by EnabledWithoutFeatures both
     * map to true, so the second is suppressed. The last value lives in a field shared by every
     * call of this method.
     */
    fun listenToProtectionEnabledEvent(): Flowable<Boolean> = listenToMainButtonStateChanges()
        .map { it !is MainButtonState.Disabled }
        .map { ProtectionEnabledEvent.Event(it) }
        .filter { it != protectionEnabledEvent }
        .doOnNext { protectionEnabledEvent = it }
        .map { it.hasProtection }

    /**
     * combineLatest emits nothing until all three sources have produced a value, then emits on
     * every change of any of them.
     */
    fun listenToConnectingToVpnVisibility(): Flowable<Boolean> = Flowable.combineLatest(
        vpnInteractor.listenToLastVpnStatus().map { it.level },
        mainButtonStatusSubject.hide(),
        settingsInteractor
            .featuresStateFlowable
            .map { it.isVpnSettingEnabled },
        { status, mainButtonOn, vpnOn ->
            if (vpnOn && subscriptionInteractor.getPrivacyPlanInfo().isActive) {
                // Shows the connecting indicator while the button is on and the status level text
                // is not LEVEL_CONNECTED. The comparison ignores case, so "connected" hides it.
                mainButtonOn && !status.equals(
                    ConnectionStatus.LEVEL_CONNECTED.name,
                    ignoreCase = true
                )
            } else {
                // With the VPN setting off or the privacy plan inactive, the indicator is hidden
                // whatever the status.
                false
            }
        }
    )

    /**
     * LATEST keeps only the newest pending signal if the subscriber falls behind.
     */
    fun listenToCheckVpnSettings() = checkVpnSettingsSubject.hide().toFlowable(BackpressureStrategy.LATEST)

    fun listenToConfirmEmail() = confirmEmailSubject.hide().toFlowable(BackpressureStrategy.LATEST)

    fun listenToCheckUserSubscriptions() =
        checkUserSubscriptionsSubject
            .hide()
            .toFlowable(BackpressureStrategy.LATEST)

    fun listenToShouldShowRetryGettingVpnConfig() = vpnInteractor.listenToShouldShowRetryGettingVpnConfig()

    fun listenToYouAreNotProtectedState(): Flowable<YouAreNotProtectedState> = settingsInteractor.featuresStateFlowable
        .map {
            val privacyPlanInfo = subscriptionInteractor.getPrivacyPlanInfo()
            val spamPlanInfo = subscriptionInteractor.getSpamPlanInfo()

            // The first matching branch wins. Push blocker off, spam plan active and VPN on give
            // SSDisabled. The same with VPN off and the privacy plan active skips the first two
            // branches and gives AllPlansDisabled.
            when {
                !it.isPushBlockerSettingEnabled &&
                        spamPlanInfo.isActive &&
                        it.isVpnSettingEnabled -> YouAreNotProtectedState.SSDisabled
                it.isPushBlockerSettingEnabled &&
                        !it.isVpnSettingEnabled &&
                        privacyPlanInfo.isActive -> YouAreNotProtectedState.PSDisabled
                !it.isPushBlockerSettingEnabled &&
                        spamPlanInfo.isActive &&
                        !it.isVpnSettingEnabled &&
                        privacyPlanInfo.isActive -> YouAreNotProtectedState.AllPlansDisabled
                // Spam plan without privacy plan: push blocker off alone is enough, and the VPN
                // setting is ignored.
                !it.isPushBlockerSettingEnabled &&
                        spamPlanInfo.isActive &&
                        !privacyPlanInfo.isActive -> YouAreNotProtectedState.AllPlansDisabled
                // Reached only with the push blocker off, because blocker on, VPN off and privacy
                // active already matched PSDisabled.
                !spamPlanInfo.isActive &&
                        !it.isVpnSettingEnabled &&
                        privacyPlanInfo.isActive -> YouAreNotProtectedState.AllPlansDisabled
                else -> YouAreNotProtectedState.Hidden
            }
        }

    fun listenToFeaturesStatuses() = settingsInteractor.featuresStateFlowable

    fun hasActiveSubscription(email: String): Single<Boolean> = subscriptionInteractor
        .hasActiveSubscription(email)
        .map { it.hasActiveSubscription }

    private fun resumeTimer() {
        // A fresh Timer each time, since the previous one may have been cancelled by pauseTimer.
        timer = Timer()

        val timerTask = object : TimerTask() {
            override fun run() {
                // Runs hourly on the Timer's own thread. The first run with no stored server id
                // only fetches and stores one; VPN stats are sent from the next run on.
                FirebaseApp.initializeApp(context)
                subscriptionInteractor.checkSubscription()

                val serverId = appDataRepository.serverId
                if (serverId.isNullOrEmpty()) {
                    appDataRepository.serverId = vpnInteractor.giveServerId()
                } else {
                    eventTrackerInteractor.sendVpnStatsEvent()
                }
            }
        }

        // Runs immediately, then once an hour
        timer.schedule(timerTask, 0L, TimeUnit.HOURS.toMillis(1L))
    }

    private fun pauseTimer() {
        // cancel stops future runs and purge drops cancelled tasks from the queue; this Timer
        // cannot be reused afterwards.
        timer.cancel()
        timer.purge()
    }

    override fun onCleared() {
        super.onCleared()
        // Stops the hourly task when the view model is destroyed.
        pauseTimer()
    }

    fun connectVpn() {
        // Marking the VPN as running makes the next changeVpnStatus disconnect it.
        resumeTimer()
        appDataRepository.isVpnRunning = true
        vpnInteractor.connectVpn()
    }

    fun disableVpn() {
        // Only changes the setting; the VPN connection itself is left as it is here.
        settingsInteractor.setVpnEnabled(false)
    }

    fun confirmSubscription() {
        // A known email with an active subscription toggles at once; otherwise the screen is asked
        // to confirm the email.
        if (appDataRepository.userEmail.isNotEmpty() && subscriptionInteractor.isUserSubscriptionActive()) {
            changeProtectionStatus()
        } else {
            confirmEmailSubject.onNext(Unit)
        }
    }

    /**
     * Inverts the stored button flag and applies it to each feature whose plan is active, before
     * storing it.
     */
    fun changeProtectionStatus() {
        val newStatus = !appDataRepository.isBlockStatusButtonEnabled
        if (subscriptionInteractor.getPrivacyPlanInfo().isActive) {
            settingsInteractor.setVpnEnabled(newStatus)
        }

        if (subscriptionInteractor.getSpamPlanInfo().isActive) {
            settingsInteractor.setNotificationBlockerEnabled(newStatus)
        }
        // The reported settings reflect the updates just made above.
        eventTrackerInteractor.sendToggleMainButtonEvent(
            newStatus,
            settingsInteractor.isVpnEnabled(),
            settingsInteractor.isNotificationBlockerEnabled()
        )
        checkUserSubscriptionsSubject.onNext(Unit)
        appDataRepository.isBlockStatusButtonEnabled = newStatus
        // Emitting the stored value updates the button, protection and connecting streams.
        mainButtonStatusSubject.onNext(appDataRepository.isBlockStatusButtonEnabled)
        changeBlockerStatus(newStatus)
        changeVpnStatus(newStatus)

        // A second recheck signal goes out only when protection was just turned on.
        if (appDataRepository.isBlockStatusButtonEnabled) {
            checkUserSubscriptionsSubject.onNext(Unit)
        }
    }

    fun checkUserSubscription(): Single<Subscriptions> {
        val userEmail = appDataRepository.userEmail
        // Without an email, it re-emits the button flag and returns cached plan info with no
        // server call. With an email, it queries the server and enables or disables features
        // before mapping.
        return if (userEmail.isNullOrEmpty()) {
            mainButtonStatusSubject.onNext(appDataRepository.isBlockStatusButtonEnabled)
            Single.just(
                Subscriptions(
                    subscriptionInteractor.isUserSubscriptionActive(),
                    subscriptionInteractor.getSpamPlanInfo(),
                    subscriptionInteractor.getPrivacyPlanInfo()
                )
            )
        } else {
            subscriptionInteractor.hasActiveSubscription(userEmail)
                .doOnSuccess {
                    // gotVpnEnabled is true only when the privacy plan status is GotEnabled.
                    if (it.hasActiveSubscription && !it.hasPausedSubscription) {
                        enableAllFeatures(it.privacyPlan is SubscriptionDiffStatus.GotEnabled)
                    } else {
                        disableAllFeatures()
                    }
                }
                .map {
                    // The plan info is read after the feature changes in doOnSuccess have run.
                    Subscriptions(
                        !subscriptionInteractor.isUserSubscriptionActive(),
                        subscriptionInteractor.getSpamPlanInfo(),
                        subscriptionInteractor.getPrivacyPlanInfo()
                    )
                }
        }
    }

    /**
     * Flips the current blocking state. If blocking is on, it is always switched off, whatever
     * newBlockerStatus is. If blocking is off, it is switched on only when newBlockerStatus is
     * true and the blocker setting is enabled.
     */
    private fun changeBlockerStatus(newBlockerStatus: Boolean) {
        val canChange = !appDataRepository.shouldBlockNotifications

        if (canChange && !newBlockerStatus) {
            return
        }

        if (!canChange || settingsInteractor.isNotificationBlockerEnabled()) {
            updatePushBlockerStatus(canChange)
        }
    }

    /**
     * A running VPN is always disconnected, whatever the flag. A stopped VPN is not connected
     * here: if the flag is true and the VPN setting is on, the screen is asked to check VPN
     * settings.
     */
    private fun changeVpnStatus(newBlockerStatus: Boolean) {
        val shouldChange = !appDataRepository.isVpnRunning

        if (shouldChange && !newBlockerStatus) {
            return
        }

        if (!shouldChange) {
            disconnectVpn()
        } else {
            if (settingsInteractor.isVpnEnabled()) {
                checkVpnSettingsSubject.onNext(Unit)
            }
        }
    }

    /**
     * Stores the flag and broadcasts it on the event bus. Only when enabling does it call
     * Notifications.sendCTAEnabledIntent.
     */
    private fun updatePushBlockerStatus(newStatus: Boolean) {
        appDataRepository.shouldBlockNotifications = newStatus
        MessageEventBus.send(BlockerStateChangeEvent(appDataRepository.shouldBlockNotifications))
        if (appDataRepository.shouldBlockNotifications) {
            Notifications.sendCTAEnabledIntent(context)
        }
    }

    private fun disableAllFeatures() {
        // The flag is cleared and false emitted first, so the button shows Disabled while features
        // turn off.
        appDataRepository.isBlockStatusButtonEnabled = false
        mainButtonStatusSubject.onNext(false)
        updatePushBlockerStatus(false)
        disconnectVpn()
    }

    /**
     * With the button on, an enabled but stopped VPN whose plan just got enabled triggers a
     * settings check, and a disabled VPN setting disconnects. Blocking then follows the blocker
     * setting. With the button off, features are only turned off, and only those whose setting is
     * off.
     */
    private fun enableAllFeatures(gotVpnEnabled: Boolean) {
        if (appDataRepository.isBlockStatusButtonEnabled) {

            if (settingsInteractor.isVpnEnabled() && !appDataRepository.isVpnRunning && gotVpnEnabled) {
                checkVpnSettingsSubject.onNext(Unit)
            } else if (!settingsInteractor.isVpnEnabled()) {
                disconnectVpn()
            }

            updatePushBlockerStatus(settingsInteractor.isNotificationBlockerEnabled())
        } else {
            if (!settingsInteractor.isVpnEnabled()) {
                disconnectVpn()
            }
            if (!settingsInteractor.isNotificationBlockerEnabled()) {
                updatePushBlockerStatus(false)
            }
        }
    }

    private fun disconnectVpn() {
        // Cancelling here means no hourly task runs after a disconnect; connectVpn creates a new
        // Timer.
        pauseTimer()
        appDataRepository.isVpnRunning = false
        vpnInteractor.disconnectVpn()
    }
}

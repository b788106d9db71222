/*
 * Derives settings-screen state from stored feature toggles in the settings interactor and from
 * plan status in the subscription interactor, and writes derived flags back to the app data
 * repository. Most reads are plain synchronous getters. The exceptions are the not-protected
 * banner stream, which maps each feature-state emission, and the subscription snapshot, which is
 * deferred in a Single. changePushBlockerStatus flips the blocker, mirrors it into the repository,
 * broadcasts it on the message bus and then calls onFeaturesStatusChanged. That method recomputes
 * the block-status button flag and is also public.
 */
package com.app.adTranquilityPro.settingsmain.ui.settings

import androidx.lifecycle.ViewModel
import com.app.adTranquilityPro.app.eventbus.MessageEventBus
import com.app.adTranquilityPro.app.repository.AppDataRepository
import com.app.adTranquilityPro.app.ui.views.YouAreNotProtectedState
import com.app.adTranquilityPro.notificationblocker.domain.BlockerStateChangeEvent
import com.app.adTranquilityPro.settingsmain.domain.SettingsInteractor
import com.app.adTranquilityPro.subscriptions.domain.SubscriptionInteractor
import com.app.adTranquilityPro.subscriptions.domain.Subscriptions
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single

class CommonSettingsViewModel(
    private val appDataRepository: AppDataRepository,
    private val settingsInteractor: SettingsInteractor,
    private val subscriptionInteractor: SubscriptionInteractor
) : ViewModel() {

    fun getUserEmail(): String {
        return appDataRepository.userEmail
    }

    fun hasActiveSubscriptions(): Boolean {
        return subscriptionInteractor.isUserSubscriptionActive()
    }

    fun hasSpamPlan(): Boolean {
        return subscriptionInteractor.getSpamPlanInfo().isActive
    }

    fun hasPrivacyPlan(): Boolean {
        return subscriptionInteractor.getPrivacyPlanInfo().isActive
    }

    fun isPushBlockerEnabled(): Boolean {
        return settingsInteractor.isNotificationBlockerEnabled()
    }

    fun isVpnEnabled(): Boolean {
        return settingsInteractor.isVpnEnabled()
    }

    /**
     * Plan info is read again inside the map on each feature-state emission, so a plan change is
     * only reflected once the feature state next emits.
     */
    fun listenToYouAreNotProtectedState(): Flowable<YouAreNotProtectedState> {

        val youAreNotProtectedBarState = this.settingsInteractor.featuresStateFlowable
                .map { featuresState ->
                    val privacyPlanInfo = this.subscriptionInteractor.getPrivacyPlanInfo()
                    val spamPlanInfo = this.subscriptionInteractor.getSpamPlanInfo()

                    // Branches are tried in order and the first match wins. Push blocker off, spam
                    // plan active and VPN on gives SSDisabled. Push blocker on, VPN off and
                    // privacy plan active gives PSDisabled. Both settings off with both plans
                    // active gives AllPlansDisabled.
                    when{
                        !featuresState.isPushBlockerSettingEnabled && spamPlanInfo.isActive && featuresState.isVpnSettingEnabled -> YouAreNotProtectedState.SSDisabled
                        featuresState.isPushBlockerSettingEnabled && !featuresState.isVpnSettingEnabled && privacyPlanInfo.isActive -> YouAreNotProtectedState.PSDisabled
                        !featuresState.isPushBlockerSettingEnabled && spamPlanInfo.isActive &&
                                !featuresState.isVpnSettingEnabled && privacyPlanInfo.isActive -> YouAreNotProtectedState.AllPlansDisabled
                        // Reached only with the VPN setting off, since the SSDisabled branch takes
                        // the VPN-on case. So push blocker off with only the spam plan active
                        // gives AllPlansDisabled.
                        !featuresState.isPushBlockerSettingEnabled && spamPlanInfo.isActive && !privacyPlanInfo.isActive -> YouAreNotProtectedState.AllPlansDisabled
                        // Reached only with the push blocker off, since the PSDisabled branch
                        // takes the push-on case here. Any state not matched falls through to
                        // Hidden.
                        !spamPlanInfo.isActive && !featuresState.isVpnSettingEnabled && privacyPlanInfo.isActive -> YouAreNotProtectedState.AllPlansDisabled
                        else -> YouAreNotProtectedState.Hidden
                    }
                }
        return youAreNotProtectedBarState
    }

    fun changePushBlockerStatus(){
        // Inverts the stored setting, e.g. enabled true becomes false.
        val isEnabled = !settingsInteractor.isNotificationBlockerEnabled()
        settingsInteractor.setNotificationBlockerEnabled(isEnabled)
        // The repository and the bus event both take the value read back from the interactor after
        // the write, not the local isEnabled.
        appDataRepository.shouldBlockNotifications = settingsInteractor.isNotificationBlockerEnabled()

        MessageEventBus.send(BlockerStateChangeEvent(settingsInteractor.isNotificationBlockerEnabled()))
        // Runs last so the block-status button flag reflects the blocker setting just written.
        onFeaturesStatusChanged()
    }

    fun getSubscriptionsStatus(): Single<Subscriptions> {
        // fromCallable defers the three interactor reads until subscription, and each subscription
        // reads them afresh.
        return Single.fromCallable {
            Subscriptions(
                subscriptionInteractor.isUserSubscriptionActive(),
                subscriptionInteractor.getSpamPlanInfo(),
                subscriptionInteractor.getPrivacyPlanInfo()
            )
        }
    }

    fun onFeaturesStatusChanged(){
        // A feature counts only when its plan is active and its setting is on.
        val vpnCanBeEnabled = subscriptionInteractor.getPrivacyPlanInfo().isActive && settingsInteractor.isVpnEnabled()
        val pushBlockerCanBeEnabled = subscriptionInteractor.getSpamPlanInfo().isActive && settingsInteractor.isNotificationBlockerEnabled()

        // The flag is set true when either feature counts. When neither counts, it is cleared only
        // if areAllFeaturesDisabled and otherwise left as it was; e.g. VPN on without a privacy
        // plan, blocker off and areAllFeaturesDisabled false leaves it unchanged.
        if(!vpnCanBeEnabled && !pushBlockerCanBeEnabled) {
            if(settingsInteractor.areAllFeaturesDisabled)
                appDataRepository.isBlockStatusButtonEnabled = false
        }
        else
            appDataRepository.isBlockStatusButtonEnabled = true
    }
}

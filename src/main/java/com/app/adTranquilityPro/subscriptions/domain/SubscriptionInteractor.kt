/*
 * Decides whether the stored user still has an active subscription by fetching a token and the
 * user's plans, comparing them with the plans saved in preferences, and switching the VPN and
 * notification blocker to match. In hasActiveSubscription the token is fetched first, then the
 * plans, and the difference is computed before handleSubscriptionsResponse overwrites the stored
 * values it reads. On any error in that chain the stored plans are replayed through the same two
 * steps. checkSubscription runs this on the io scheduler and clears the account when nothing is
 * active. The checking interval lives both in appDataRepository and in a companion field shared by
 * every instance.
 */
package com.app.adTranquilityPro.subscriptions.domain

import com.app.adTranquilityPro.app.eventbus.MessageEventBus
import com.app.adTranquilityPro.app.repository.AppDataRepository
import com.app.adTranquilityPro.auth.domain.AuthInteractor
import com.app.adTranquilityPro.notificationblocker.domain.BlockerStateChangeEvent
import com.app.adTranquilityPro.settingsmain.domain.SettingsInteractor
import com.app.adTranquilityPro.subscriptions.api.response.SubscriptionDiffStatus
import com.app.adTranquilityPro.subscriptions.api.response.SubscriptionsDifference
import com.app.adTranquilityPro.subscriptions.db.SubscriptionsPreferences
import com.app.adTranquilityPro.subscriptions.gateway.PeriodicSubscriptionCheckingGateway
import com.app.adTranquilityPro.subscriptions.gateway.SubscriptionGateway
import com.app.adTranquilityPro.vpn.domain.VpnInteractor

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

import timber.log.Timber

class SubscriptionInteractor(
    private val subscriptionGateway: SubscriptionGateway,
    private val appDataRepository: AppDataRepository,
    private val subscriptionsPreferences: SubscriptionsPreferences,
    private val vpnInteractor: VpnInteractor,
    private val settingsInteractor: SettingsInteractor,
    private val periodicSubscriptionCheckingGateway: PeriodicSubscriptionCheckingGateway,
    private val authInteractor: AuthInteractor,
) {
    init {
        // Each new instance overwrites the shared companion value with the persisted interval, so
        // the 720 default holds only until the first instance is built.
        subscriptionCheckingIntervalInMinutes = appDataRepository.subscriptionIntervalInMinutes
    }

    fun hasActiveSubscription(email: String): Single<SubscriptionsDifference> {
        return authInteractor
            .getToken("android_id", appDataRepository.installationId)
            .flatMap {
                // The token is kept even if the plan request then fails; only
                // handleSubscriptionsResponse clears it, and only when the subscription is
                // invalid.
                subscriptionsPreferences.token = it

                subscriptionGateway.getSubscriptions(email)
                    .map { currentData ->
                        appDataRepository.userEmail = email
                        appDataRepository.lastTimeSubscriptionWasConfirmedMillis = System.currentTimeMillis()
                        // The difference must be computed before the handler runs, because the
                        // handler writes the preferences that the difference reads as its old
                        // values. Reversed, old and new would read the same data.
                        return@map calculateSubscriptionsDifference(currentData).also { subscriptionsDifference ->
                            handleSubscriptionsResponse(currentData, subscriptionsDifference)
                        }
                    }
            }.onErrorReturn {
                // Fall back to the locally stored plans when the request fails
                appDataRepository.userEmail = email
                // Invalid only when both stored plans are Inactive. For example, spam Inactive
                // with privacy in any other state gives false, so the user stays active.
                val cachedData = Subscriptions(
                    hasInvalidSubscription = subscriptionsPreferences.spamPlanInfo is SubscriptionStatus.Inactive
                            && subscriptionsPreferences.privacyPlanInfo is SubscriptionStatus.Inactive,
                    spamSubscription = subscriptionsPreferences.spamPlanInfo,
                    privacySubscription = subscriptionsPreferences.privacyPlanInfo,
                )
                // Here the plan entries compare each stored plan with itself, so only
                // userSubscription can differ from the stored flag.
                return@onErrorReturn calculateSubscriptionsDifference(cachedData).also {
                    handleSubscriptionsResponse(cachedData, it)
                }
            }
    }

    fun checkSubscription() {
        val email = appDataRepository.userEmail
        // With no stored email there is nobody to check, so no request is made.
        if (email.isEmpty()) return

        hasActiveSubscription(email)
            .subscribeOn(Schedulers.io())
            .subscribe({
                // This is true whenever hasInvalidSubscription is false, including a result
                // rebuilt from cached plans after a failed request.
                if (it.hasActiveSubscription) {
                    Timber.d("subscription active for $email")
                    // On the cached fallback path this is the only place the timestamp is
                    // refreshed, since the map step that also sets it did not run.
                    appDataRepository.lastTimeSubscriptionWasConfirmedMillis = System.currentTimeMillis()
                } else {
                    Timber.d("subscription non-active for $email")
                    subscriptionsPreferences.isUserSubscriptionActive = false
                    // Clearing the email makes every later checkSubscription call return early
                    // until an email is stored again.
                    appDataRepository.userEmail = ""
                    MessageEventBus.send(BlockerStateChangeEvent(false))
                    vpnInteractor.disconnectVpn()
                }
            }, {
                Timber.e(it)
            })
    }

    fun setSubscriptionCheckingInterval(intervalInMinutes: Long) {
        // The timestamp is reset so the new interval is measured from now.
        appDataRepository.lastTimeSubscriptionWasConfirmedMillis = System.currentTimeMillis()
        appDataRepository.subscriptionIntervalInMinutes = intervalInMinutes
        subscriptionCheckingIntervalInMinutes = intervalInMinutes
    }
    

    private fun handleSubscriptionsResponse(
        response: Subscriptions,
        result: SubscriptionsDifference
    ) {
        // An invalid subscription drops the token, records the new plans and turns both features
        // off, returning before the per-plan differences are used.
        if(response.hasInvalidSubscription) {
            subscriptionsPreferences.token = ""
            subscriptionsPreferences.isUserSubscriptionActive = false
            subscriptionsPreferences.privacyPlanInfo = response.privacySubscription
            subscriptionsPreferences.spamPlanInfo = response.spamSubscription

            settingsInteractor.setVpnEnabled(false)
            settingsInteractor.setNotificationBlockerEnabled(false)
            return
        } else {
            subscriptionsPreferences.isUserSubscriptionActive = true
            subscriptionsPreferences.privacyPlanInfo = response.privacySubscription
            subscriptionsPreferences.spamPlanInfo = response.spamSubscription
        }

        // If every plan is paused or every plan is cancelled, both features are switched off
        // regardless of the differences.
        if(response.areAllPaused || response.areAllCancelled) {
            settingsInteractor.setVpnEnabled(false)
            settingsInteractor.setNotificationBlockerEnabled(false)
            return
        }

        // Settings are touched only for plans whose state changed, so an unchanged plan leaves the
        // current toggle as it is.
        if (result.privacyPlan.hasChanged) {
            settingsInteractor.setVpnEnabled(result.privacyPlan.toBoolean())
        }

        if (result.spamPlan.hasChanged) {
            settingsInteractor.setNotificationBlockerEnabled(result.spamPlan.toBoolean())
        }
    }

    /**
     * The old side is read from preferences at call time. For example, a stored inactive privacy
     * plan and a newly active one give privacyPlan from old false and new true.
     */
    private fun calculateSubscriptionsDifference(newData: Subscriptions): SubscriptionsDifference {
        return SubscriptionsDifference(
            userSubscription = SubscriptionDiffStatus.fromValues(
                old = subscriptionsPreferences.isUserSubscriptionActive,
                new = !newData.hasInvalidSubscription
            ),
            privacyPlan = SubscriptionDiffStatus.fromValues(
                old = subscriptionsPreferences.privacyPlanInfo.isActive,
                new = newData.privacySubscription.isActive
            ),
            spamPlan = SubscriptionDiffStatus.fromValues(
                old = subscriptionsPreferences.spamPlanInfo.isActive,
                new = newData.spamSubscription.isActive
            ),
            hasActiveSubscription = !newData.hasInvalidSubscription,
            hasPausedSubscription = newData.isAnyPaused
        )
    }

    fun isUserSubscriptionActive() = subscriptionsPreferences.isUserSubscriptionActive
    fun getSpamPlanInfo() = subscriptionsPreferences.spamPlanInfo
    fun getPrivacyPlanInfo() = subscriptionsPreferences.privacyPlanInfo
    fun getToken() = subscriptionsPreferences.token

    fun getSubscriptionCheckingInterval() = appDataRepository.subscriptionIntervalInMinutes

    fun startPeriodicSubscriptionChecking() {
        periodicSubscriptionCheckingGateway.startPeriodicSubscriptionChecking()
    }

    fun stopPeriodicSubscriptionChecking() {
        periodicSubscriptionCheckingGateway.stopPeriodicSubscriptionChecking()
    }

    companion object {
        /**
         * The default of 720 minutes equals 12 hours. The field is mutable and shared by all
         * instances.
         */
        var subscriptionCheckingIntervalInMinutes = 720L
    }
}

/*
 * Turns on paid features once for a signed-in user with an active subscription: it sets the
 * block-status flag, then enables the notification blocker and the VPN setting according to which
 * plans are active.
 */
package com.app.adTranquilityPro.subscriptions.domain

import android.content.Context

import com.app.adTranquilityPro.app.eventbus.MessageEventBus
import com.app.adTranquilityPro.app.extensions.hasNotificationBlockerPermission
import com.app.adTranquilityPro.app.repository.AppDataRepository
import com.app.adTranquilityPro.notificationblocker.domain.BlockerStateChangeEvent
import com.app.adTranquilityPro.settingsmain.domain.SettingsInteractor

class EnabledFeaturesUseCase(
    private val appDataRepository: AppDataRepository,
    private val subscriptionInteractor: SubscriptionInteractor,
    private val settingsInteractor: SettingsInteractor,
    private val context: Context,
) {
    fun enableFeatures() {
        // The last check makes this one-shot: once the flag below is set, later calls do nothing
        // while it stays true.
        if (
            appDataRepository.userEmail.isNotEmpty()
            && subscriptionInteractor.isUserSubscriptionActive()
            && !appDataRepository.isBlockStatusButtonEnabled
        ) {
            appDataRepository.isBlockStatusButtonEnabled = true

            // The blocker needs both an active spam plan and the permission; without the
            // permission, neither the setting nor the repository flag changes.
            if (
                subscriptionInteractor.getSpamPlanInfo().isActive
                && context.hasNotificationBlockerPermission()
            ) {
                settingsInteractor.setNotificationBlockerEnabled(true)
                appDataRepository.shouldBlockNotifications = true
                // Broadcasts the value just stored, so listeners receive true.
                MessageEventBus.send(
                    BlockerStateChangeEvent(appDataRepository.shouldBlockNotifications)
                )
            }

            // Checked separately from the spam plan, so a privacy-only subscription still enables
            // the VPN.
            if (subscriptionInteractor.getPrivacyPlanInfo().isActive) {
                settingsInteractor.setVpnEnabled(true)
            }
        }
    }
}

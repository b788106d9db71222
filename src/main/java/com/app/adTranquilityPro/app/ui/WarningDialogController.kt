/*
 * Decides which warning, if any, to emit to subscribers of warningDialogObservable each time
 * checkWarningDialog is called. The push-blocker warning takes priority and is emitted at most
 * once per controller instance. After that, or when it does not apply, the VPN warning is emitted
 * on every call where it applies. Both checks need an active plan and isBlockStatusButtonEnabled.
 */
package com.app.adTranquilityPro.app.ui

import android.content.Context
import android.os.Build

import com.app.adTranquilityPro.app.extensions.hasNotificationBlockerPermission
import com.app.adTranquilityPro.app.extensions.isVpnConnected
import com.app.adTranquilityPro.app.repository.AppDataRepository
import com.app.adTranquilityPro.subscriptions.domain.SubscriptionInteractor

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

class WarningDialogController(
    private val context: Context,
    private val subscriptionInteractor: SubscriptionInteractor,
    private val appDataRepository: AppDataRepository
) {
    /**
     * PublishSubject delivers only to current subscribers, so a warning emitted before anyone
     * subscribes is lost.
     */
    private val warningDialogSubject: PublishSubject<WarningDialog> = PublishSubject.create()
    val warningDialogObservable: Observable<WarningDialog> get() = warningDialogSubject.hide()

    private var isPushBlockerOffShown = false

    fun checkWarningDialog() {
        if (!isPushBlockerOffShown && isPushBlockerOff()) {
            isPushBlockerOffShown = true
            warningDialogSubject.onNext(WarningDialog.PushBlockerIsOffDialog())
        } else if (isVpnOff()) {
            warningDialogSubject.onNext(WarningDialog.VpnIsOffDialog())
        }
    }

    private fun isVpnOff(): Boolean {
        // The VPN warning applies only on devices below Lollipop (API 21).
        val apiLevelBelow21 = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
        return subscriptionInteractor.getPrivacyPlanInfo().isActive && appDataRepository.isBlockStatusButtonEnabled && apiLevelBelow21 && !isVpnConnected()
    }

    private fun isPushBlockerOff(): Boolean {
        return subscriptionInteractor.getSpamPlanInfo().isActive && appDataRepository.isBlockStatusButtonEnabled && !context.hasNotificationBlockerPermission()
    }
}

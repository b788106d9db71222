/*
 * Decides the user's startup status after a one-second delay, checking stored email, subscription
 * activity and notification-blocker permission in that order. The result comes from a Single that
 * emits once, and the checks run only when the timer fires, not when the method is called. By
 * default, Single.timer fires on the RxJava computation scheduler, so the repository and
 * interactor calls run there.
 */
package com.app.adTranquilityPro.app.ui.splash

import android.content.Context

import androidx.lifecycle.ViewModel

import com.app.adTranquilityPro.analytics.domain.TenjinEventTrackerInteractor
import com.app.adTranquilityPro.app.extensions.hasNotificationBlockerPermission
import com.app.adTranquilityPro.app.repository.AppDataRepository
import com.app.adTranquilityPro.subscriptions.domain.SubscriptionInteractor

import io.reactivex.rxjava3.core.Single

import java.util.concurrent.TimeUnit

class SplashViewModel(
    private val appDataRepository: AppDataRepository,
    private val subscriptionInteractor: SubscriptionInteractor,
    private val context: Context,
    private val tenjinEventTrackerInteractor: TenjinEventTrackerInteractor
) : ViewModel() {

    fun checkUserStatusWithDelay(): Single<UserStatus> {
        return Single.timer(1000L, TimeUnit.MILLISECONDS)
            .map {
                when {
                    // An empty email returns UnknownUser before any subscription lookup happens.
                    appDataRepository.userEmail.isEmpty() -> return@map UserStatus.UnknownUser
                    subscriptionInteractor.isUserSubscriptionActive().not() -> {
                        return@map UserStatus.SubscriptionEnded
                    }
                    // Permission matters only when the spam plan is active; otherwise control
                    // falls through to LoggedInUser.
                    subscriptionInteractor.getSpamPlanInfo().isActive &&
                            context.hasNotificationBlockerPermission().not() -> {
                        return@map UserStatus.NoNotificationPermissions
                    }
                }
                return@map UserStatus.LoggedInUser
            }
    }
}

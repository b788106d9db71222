/*
 * Links the debug screen to the subscription interactor by reading the check interval and applying
 * new values.
 */
package com.app.adTranquilityPro.app.ui.debug

import androidx.lifecycle.ViewModel
import com.app.adTranquilityPro.subscriptions.domain.SubscriptionInteractor

class DebugMenuViewModel(private val subscriptionInteractor: SubscriptionInteractor): ViewModel() {

    fun setSubscriptionCheckingInterval(intervalInMinutes: Long){
        // The value is stored first, then checking is stopped and started again, so the restart
        // comes after the new interval is saved.
        subscriptionInteractor.setSubscriptionCheckingInterval(intervalInMinutes)
        subscriptionInteractor.stopPeriodicSubscriptionChecking()
        subscriptionInteractor.startPeriodicSubscriptionChecking()
    }

    fun getSubscriptionCheckInterval(): Long{
        return subscriptionInteractor.getSubscriptionCheckingInterval()
    }
}

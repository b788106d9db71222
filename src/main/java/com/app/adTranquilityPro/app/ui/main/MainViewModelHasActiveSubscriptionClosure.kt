/*
 * Maps a subscriptions difference to its hasActiveSubscription flag, as a stateless RxJava mapping
 * function holding no data.
 */
package com.app.adTranquilityPro.app.ui.main

import com.app.adTranquilityPro.subscriptions.api.response.SubscriptionsDifference

import io.reactivex.rxjava3.functions.Function

internal object MainViewModelHasActiveSubscriptionClosure : Function<SubscriptionsDifference, Boolean> {
    override fun apply(it: SubscriptionsDifference): Boolean {
        return it.hasActiveSubscription
    }
}

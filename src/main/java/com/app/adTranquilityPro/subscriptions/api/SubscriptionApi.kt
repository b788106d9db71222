/*
 * Contract for looking up an email's subscriptions; RestSubscriptionApi implements it over HTTP.
 */
package com.app.adTranquilityPro.subscriptions.api

import com.app.adTranquilityPro.subscriptions.api.response.VerifyEmailSubscriptionResponse
import io.reactivex.rxjava3.core.Single

interface SubscriptionApi {

	fun hasActiveSubscription(email: String): Single<VerifyEmailSubscriptionResponse>

}

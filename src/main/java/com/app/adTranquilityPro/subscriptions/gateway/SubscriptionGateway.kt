/*
 * Fetches a user's subscriptions by email: the API call yields a Single of the remote verify-email
 * response, which is mapped through the converter into the domain Subscriptions.
 */
package com.app.adTranquilityPro.subscriptions.gateway

import com.app.adTranquilityPro.subscriptions.api.SubscriptionApi
import com.app.adTranquilityPro.subscriptions.api.response.VerifyEmailSubscriptionResponse
import com.app.adTranquilityPro.subscriptions.domain.SubscriptionConverter
import com.app.adTranquilityPro.subscriptions.domain.Subscriptions
import io.reactivex.rxjava3.core.Single

class SubscriptionGateway(private val subscriptionApi: SubscriptionApi, private val subscriptionConverter: SubscriptionConverter) {
  fun getSubscriptions(email: String): Single<Subscriptions> {
    // Nothing runs until the Single is subscribed, and an API error skips the map and reaches the
    // caller as the Single's error.
    return subscriptionApi.hasActiveSubscription(email)
      .map { remote: VerifyEmailSubscriptionResponse ->
        subscriptionConverter.fromRemote(
          remote
        )
      }
  }

}

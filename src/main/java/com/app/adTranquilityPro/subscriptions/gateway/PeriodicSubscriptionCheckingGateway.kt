/*
 * Thin wrapper that passes starting and stopping the repeating subscription check to the
 * receiver's alarm scheduling, using the context given at construction for both calls.
 */
package com.app.adTranquilityPro.subscriptions.gateway

import android.content.Context
import com.app.adTranquilityPro.subscriptions.receiver.CheckSubscriptionPeriodicReceiver

class PeriodicSubscriptionCheckingGateway(private val context: Context) {

  /**
   * Starts periodic subscription checking
   */
  fun startPeriodicSubscriptionChecking() {
    CheckSubscriptionPeriodicReceiver.start(context)
  }

  /**
   * Stops periodic subscription checking
   */
  fun stopPeriodicSubscriptionChecking() {
    CheckSubscriptionPeriodicReceiver.cancel(context)
  }
}

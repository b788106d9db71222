/*
 * Runs one subscription check in the background each time the alarm receiver enqueues work under
 * the fixed job id. Each run reads the stored email and last-confirmation time from the
 * repository. It disconnects the VPN when no email is stored. It calls the interactor's check only
 * when a stored time exists and at least one checking interval has passed since then.
 */
package com.app.adTranquilityPro.subscriptions.service

import android.content.Context
import android.content.Intent
import androidx.core.app.SafeJobIntentService
import com.app.adTranquilityPro.app.repository.AppDataRepository
import com.app.adTranquilityPro.subscriptions.domain.SubscriptionInteractor
import com.app.adTranquilityPro.vpn.domain.VpnInteractor
import org.koin.android.ext.android.inject
import timber.log.Timber

class CheckSubscriptionsService : SafeJobIntentService() {

  companion object {
    private const val JOB_ID = 1000
    fun enqueueWork(context: Context) {
      enqueueWork(context, CheckSubscriptionsService::class.java, JOB_ID, Intent())
    }
  }

  private val subscriptionInteractor: SubscriptionInteractor by inject()
  private val vpnInteractor: VpnInteractor by inject()
  private val appDataRepository: AppDataRepository by inject()

  override fun onHandleWork(intent: Intent) {
    Timber.d("onHandleWork")
    Timber.d("doWork check subscription ${appDataRepository.userEmail}")

    // With no stored email, the VPN is disconnected and the subscription check is not attempted at
    // all.
    if (appDataRepository.userEmail.isEmpty()) {
      vpnInteractor.disconnectVpn()
      return
    }

    if (!validForSubscriptionCheck()) {
      return
    }

    subscriptionInteractor.checkSubscription()
  }

  private fun validForSubscriptionCheck(): Boolean {
    val lastTimeSubscriptionWasConfirmedMillis = appDataRepository.lastTimeSubscriptionWasConfirmedMillis
    // A stored time of zero skips the check on this run.
    if (lastTimeSubscriptionWasConfirmedMillis == 0L) return false

    // Integer division floors to whole minutes, for example 90 minutes since confirmation with a
    // 60-minute interval runs the check, while 59 minutes skips it.
    val elapsedMinutes = (System.currentTimeMillis() - appDataRepository.lastTimeSubscriptionWasConfirmedMillis) / 1000 / 60
    return elapsedMinutes >= SubscriptionInteractor.subscriptionCheckingIntervalInMinutes
  }
}

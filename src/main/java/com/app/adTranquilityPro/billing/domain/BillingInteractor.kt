/*
 * Sends purchases to a backend for verification, together with device and install data.
 * verifyPurchase pairs a blocking advertising-id lookup with a one-shot install-referrer
 * connection. It then builds a VerifyPurchaseRequest from both results and the stored email, and
 * returns the API call as a Completable. A missing referrer leaves the referrer fields null
 * instead of failing the chain.
 */
package com.app.adTranquilityPro.billing.domain

import android.content.Context
import android.os.Build

import com.android.billingclient.api.Purchase
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import com.app.adTranquilityPro.app.repository.AppDataRepository
import com.app.adTranquilityPro.billing.api.BillingApi
import com.app.adTranquilityPro.billing.api.request.PurchaseObject
import com.app.adTranquilityPro.billing.api.request.VerifyPurchaseRequest
import com.google.android.gms.ads.identifier.AdvertisingIdClient

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.Locale

import kotlin.Pair

class BillingInteractor(
    private val api: BillingApi,
    private val appDataRepository: AppDataRepository,
    private val context: Context
) {

    /**
     * Completes at once, with no device or network work, when no email is stored. Otherwise it
     * ends when the API call ends, and errors from the id lookup or the API reach the caller.
     */
    fun verifyPurchase(purchases: List<Purchase>): Completable {

        // Verification is skipped when no user email is stored.
        return if (appDataRepository.userEmail.isEmpty()) {
            Completable.complete()
        } else {
            // zip pairs the first item from each source, and the referrer source emits only once,
            // so one request is sent. subscribeOn(io) keeps the blocking getAdvertisingIdInfo off
            // the calling thread.
            Observable.zip(
                Observable.fromCallable { AdvertisingIdClient.getAdvertisingIdInfo(context) },
                referrerDetailsObservable(),
                { info, referrer -> Pair(info, referrer) })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMapCompletable { (info, referrerDetails) ->
                    api.verifyPurchase(
                        createRequest(
                            purchases,
                            bmAdsAdvertisingId = info,
                            referrerDetails.firstOrNull()
                        )
                    )
                }
        }
    }

    /**
     * Wraps the callback-based InstallReferrerClient as an Observable that emits one list and then
     * completes.
     */
    private fun referrerDetailsObservable(): Observable<List<ReferrerDetails>> =
        Observable.create { emitter ->
            val client = InstallReferrerClient.newBuilder(context).build()

            // Every handled outcome goes through this step. listOfNotNull turns a null referrer
            // into an empty list, so firstOrNull later gives null. The connection is closed before
            // completing.
            val result: (ReferrerDetails?) -> Unit = {
                emitter.onNext(listOfNotNull(it))
                client.endConnection()
                emitter.onComplete()
            }

            client.startConnection(
                object : InstallReferrerStateListener {
                    override fun onInstallReferrerSetupFinished(responseCode: Int) {
                        when (responseCode) {
                            // installReferrer is read only after an OK response, while the
                            // connection is still open.
                            InstallReferrerClient.InstallReferrerResponse.OK -> {
                                // Connection established
                                result(client.installReferrer)
                            }
                            InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED ->
                                // API not available on the current Play Store app
                                result(null)
                            InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE ->
                                // Connection couldn't be established
                                result(null)
                        }
                    }

                    // A disconnect is treated the same as an unavailable referrer and emits an
                    // empty list.
                    override fun onInstallReferrerServiceDisconnected() {
                        result(null)
                    }
                })
        }

    private fun createRequest(
        purchases: List<Purchase>,
        bmAdsAdvertisingId: AdvertisingIdClient.Info,
        referrerDetails: ReferrerDetails?
    ): VerifyPurchaseRequest =
        VerifyPurchaseRequest(
            email = appDataRepository.userEmail,
            advertisingId = bmAdsAdvertisingId.id,
            limitAdTracking = if (bmAdsAdvertisingId.isLimitAdTrackingEnabled) "1" else "0",
            osVersion = Build.VERSION.SDK_INT.toString(),
            appVersion = "1.6.3.180",
            country = Locale.getDefault().displayCountry,
            osVersionRelease = Build.VERSION.RELEASE,
            buildId = Build.ID,
            locale = Locale.getDefault().toString(),
            deviceModel = Build.MODEL,
            referrer = referrerDetails?.installReferrer,
            referrerClickTime = referrerDetails?.referrerClickTimestampSeconds,
            appInstallTime = referrerDetails?.installBeginTimestampSeconds,
            purchases = purchases.map {
                // Produces one PurchaseObject per purchase, in input order.
                PurchaseObject(subscriptionId = it.sku, purchaseToken = it.purchaseToken)
            }
        )

}

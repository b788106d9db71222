/*
 * Wraps Google Play Billing for subscriptions. A lifecycle ON_CREATE builds the client and
 * connects it, and ON_DESTROY ends the connection. After setup succeeds, it requests details for
 * the subscription ids and replays the latest list to subscribers. It also reads owned
 * subscriptions and sends them to BillingInteractor for verification, as it does with purchases
 * returned by the purchase flow, and emits each outcome as a PurchaseStatus. A lost connection
 * schedules one retry five seconds later, replacing any retry already pending.
 */
package com.app.adTranquilityPro.billing.domain

import android.content.Context
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.app.adTranquilityPro.analytics.domain.AnalyticsEventTrackerInteractor
import com.app.adTranquilityPro.app.ui.CurrentActivityHolder
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import timber.log.Timber
import java.util.concurrent.TimeUnit

/**
 * ISO 8601 duration strings for a one-week, one-month and three-month period.
 */
const val WEEK_PLAN = "P1W"
const val MONTH_PLAN = "P1M"
const val THREE_MONTHS_PLAN = "P3M"

class AppBillingClient(
    private val context: Context,
    private val activityHolder: CurrentActivityHolder,
    private val billingInteractor: BillingInteractor,
    private val analyticsInteractor: AnalyticsEventTrackerInteractor
) : LifecycleObserver, PurchasesUpdatedListener,
    BillingClientStateListener, SkuDetailsResponseListener {

    /**
     * Null until onCreate runs, and every use goes through ?., so calls made earlier do nothing.
     */
    private var billingClient: BillingClient? = null

    /**
     * Product ids queried as subscriptions, through subscriptionsSku.
     */
    private val realSkus = listOf("spam.privacy.shield.weekly", "spam.privacy.shield.1month", "spam.privacy.shield.3month")

    private val testSkus = listOf("test_1_month", "test_6_month", "test_12_month", "test_low_price")

    /**
     * Nothing is replayed: only subscribers present at emission time receive a status.
     */
    private val verifyPurchaseSubject = PublishSubject.create<PurchaseStatus>()

    /**
     * Replays the last SKU list to each new subscriber and emits nothing before the first
     * successful details query.
     */
    private val subscriptionsSubject = BehaviorSubject.create<List<SkuDetails>>()

    /**
     * Starts out disposed, so the first dispose() in onBillingSetupFinished or reconnectWithDelay
     * does nothing.
     */
    private var reconnectionDisposable: Disposable = Disposable.disposed()

    private val subscriptionsSku = realSkus

    /**
     * Each read builds a new Flowable; hide() keeps callers from casting it back to the subject,
     * and LATEST keeps only the newest list for slow consumers.
     */
    val subscriptionsObservable: Flowable<List<SkuDetails>>
        get() = subscriptionsSubject.hide().toFlowable(BackpressureStrategy.LATEST)

    val verifyPurchaseObservable get() = verifyPurchaseSubject.hide().toFlowable(BackpressureStrategy.LATEST)

    /**
     * Runs only if this object is registered as a lifecycle observer, and must run before any
     * query or launchBillingFlow has effect.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {

        // The application context keeps the client from holding an Activity for its lifetime, and
        // Play Billing requires pending purchases to be enabled before build().
        billingClient = BillingClient
            .newBuilder(context.applicationContext)
            .setListener(this)
            .enablePendingPurchases()
            .build()

        billingClient?.run {
            if (!isReady) {
                startConnection(this@AppBillingClient)
            }
        }
    }

    /**
     * The client reference stays set after the connection ends; a later ON_CREATE replaces it with
     * a new client.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        billingClient?.run {
            if (isReady) endConnection()
        }
    }

    /**
     * Only OK does work here: it cancels any pending reconnect timer and then loads SKU details
     * and owned purchases.
     */
    override fun onBillingSetupFinished(result: BillingResult) {
        val responseCode: Int = result.responseCode
        val debugMessage: String = result.debugMessage
        when (responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                reconnectionDisposable.dispose()
                querySkuDetails()
                queryPurchases()
            }
        }
    }

    override fun onBillingServiceDisconnected() {
        reconnectWithDelay()
    }

    /**
     * With OK, a null list becomes an empty one, which processPurchases drops, so no status is
     * emitted. ITEM_ALREADY_OWNED re-reads owned subscriptions, so the existing purchase is
     * verified instead of a failure being reported.
     */
    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        val responseCode: Int = result.responseCode
        val debugMessage: String = result.debugMessage
        when (responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                purchases?.run { processPurchases(purchases) } ?: processPurchases(listOf())
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                verifyPurchaseSubject.onNext(PurchaseStatus.Cancelled)
            }
            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> {
                verifyPurchaseSubject.onNext(PurchaseStatus.Unknown)
                Log.d(
                    "MIINE",
                    "onPurchasesUpdated: " +
                            "Developer error means that Google Play does not recognize the configuration. " +
                            "If you are just getting started, make sure you have configured the application correctly in the Google Play Console. " +
                            "The SKU product ID must match and the APK you are using must be signed with release keys."
                )
            }
            BillingClient.BillingResponseCode.ERROR -> {
                verifyPurchaseSubject.onNext(PurchaseStatus.Failed)
            }
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                queryPurchases()
            }
            else -> {
                verifyPurchaseSubject.onNext(PurchaseStatus.Unknown)
            }
        }
    }

    /**
     * With OK, a null list publishes an empty list, so subscribers still get an answer; other
     * response codes publish nothing.
     */
    override fun onSkuDetailsResponse(
        result: BillingResult,
        skuDetailsList: MutableList<SkuDetails>?
    ) {
        val responseCode: Int = result.responseCode
        val debugMessage: String = result.debugMessage
        when (responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                skuDetailsList?.run { subscriptionsSubject.onNext(skuDetailsList) }
                    ?: subscriptionsSubject.onNext(emptyList())
            }
        }
    }

    /**
     * The flow starts only when an activity is current and the client is ready; its outcome
     * arrives through onPurchasesUpdated.
     */
    fun launchBillingFlow(params: BillingFlowParams): Int {
        activityHolder.currentActivity?.let { activity ->
            billingClient?.run {
                if (isReady) {
                    launchBillingFlow(activity, params)
                }
            }
        }
        return -1
    }

    /**
     * The answer arrives asynchronously in onSkuDetailsResponse on this object.
     */
    private fun querySkuDetails() {
        val skuDetailsParams = SkuDetailsParams.newBuilder()
            .setType(BillingClient.SkuType.SUBS)
            .setSkusList(subscriptionsSku)
            .build()

        skuDetailsParams?.run {
            billingClient?.querySkuDetailsAsync(skuDetailsParams, this@AppBillingClient)
        }
    }

    /**
     * Reads the client's list of owned subscriptions without waiting on a callback, and only when
     * it is ready; a null result or list is treated as empty and then dropped.
     */
    private fun queryPurchases() {
        billingClient?.run {
            if (isReady) {
                val purchasesResult = queryPurchases(BillingClient.SkuType.SUBS)
                purchasesResult?.purchasesList?.run { processPurchases(this) }
                    ?: processPurchases(listOf())
            }
        }
    }

    /**
     * Verification runs on the io scheduler, and the result is delivered on the main thread.
     * Completion emits Success(true), and any error emits Success(false), so a verification error
     * reaches observers as Success with false, not as Failed.
     */
    private fun processPurchases(purchasesList: List<Purchase>) {
        if (purchasesList.isEmpty()) {
            return
        }

        billingInteractor.verifyPurchase(
            purchasesList
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                verifyPurchaseSubject.onNext(PurchaseStatus.Success(true))
            }, {
                verifyPurchaseSubject.onNext(PurchaseStatus.Success(false))
            })
    }

    private fun actionSafe(action: (client: BillingClient) -> Unit) {
        billingClient?.let {
            action.invoke(it)
        }
    }

    /**
     * Two disconnects two seconds apart dispose the first timer, so startConnection runs once,
     * five seconds after the second disconnect; Completable.timer fires on RxJava's computation
     * scheduler by default.
     */
    private fun reconnectWithDelay() {
        reconnectionDisposable.dispose()
        reconnectionDisposable =
            Completable.timer(5, TimeUnit.SECONDS).subscribe({ billingClient?.startConnection(this) }, { Timber.e(it) })
    }
}

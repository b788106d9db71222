// Stand-in for Google Play Billing 3 (com.android.billingclient.api), which no reachable registry serves,
// and for the store's billing service behind it. Written from the app's callers. It answers unpaid: no
// purchases, and a billing flow ends as cancelled, unless a test's own call sets a purchase
// (BillingClient.setPurchaseForTest). Product details come from the catalogue the caller registers
// (BillingClient.registerCatalogue), filtered by the SKUs and type asked for; empty until registered.
// Listener callbacks arrive later on the main thread, as from the real client.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

class BillingResult(val responseCode: Int, val debugMessage: String = "")

class SkuDetails(
    val sku: String,
    val type: String,
    val priceAmountMicros: Long,
    val priceCurrencyCode: String,
    val subscriptionPeriod: String,
    val freeTrialPeriod: String = ""
)

class Purchase(val sku: String, val purchaseToken: String) {
    class PurchasesResult(val purchasesList: List<Purchase>)
}

class SkuDetailsParams(val type: String, val skusList: List<String>) {
    class Builder {
        private var type = ""
        private var skus = listOf<String>()
        fun setType(type: String) = apply { this.type = type }
        fun setSkusList(skus: List<String>) = apply { this.skus = skus }
        fun build() = SkuDetailsParams(type, skus)
    }

    companion object {
        @JvmStatic fun newBuilder() = Builder()
    }
}

class BillingFlowParams(val skuDetails: SkuDetails) {
    class Builder {
        private var skuDetails: SkuDetails? = null
        fun setSkuDetails(skuDetails: SkuDetails) = apply { this.skuDetails = skuDetails }
        fun build() = BillingFlowParams(checkNotNull(skuDetails) { "setSkuDetails is required" })
    }

    companion object {
        @JvmStatic fun newBuilder() = Builder()
    }
}

interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?)
}

interface SkuDetailsResponseListener {
    fun onSkuDetailsResponse(result: BillingResult, skuDetailsList: MutableList<SkuDetails>?)
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(result: BillingResult)
    fun onBillingServiceDisconnected()
}

class BillingClient private constructor(private val listener: PurchasesUpdatedListener) {

    var isReady = false
        private set

    fun startConnection(listener: BillingClientStateListener) = post {
        isReady = true
        listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))
    }

    fun endConnection() {
        isReady = false
    }

    fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) {
        val found = catalogue.filter { it.type == params.type && it.sku in params.skusList }.toMutableList()
        post { listener.onSkuDetailsResponse(BillingResult(BillingResponseCode.OK), found) }
    }

    fun queryPurchases(skuType: String) = Purchase.PurchasesResult(listOfNotNull(purchaseForTest))

    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        val bought = purchaseForTest?.takeIf { it.sku == params.skuDetails.sku }
        val code = if (bought != null) BillingResponseCode.OK else BillingResponseCode.USER_CANCELED
        post { listener.onPurchasesUpdated(BillingResult(code), bought?.let { mutableListOf(it) }) }
        return BillingResult(BillingResponseCode.OK)
    }

    private fun post(action: () -> Unit) {
        Handler(Looper.getMainLooper()).post(action)
    }

    class Builder internal constructor() {
        private var listener: PurchasesUpdatedListener? = null
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        fun enablePendingPurchases() = this
        fun build() = BillingClient(checkNotNull(listener) { "setListener is required" })
    }

    object BillingResponseCode {
        const val OK = 0
        const val USER_CANCELED = 1
        const val DEVELOPER_ERROR = 5
        const val ERROR = 6
        const val ITEM_ALREADY_OWNED = 7
    }

    object SkuType {
        const val SUBS = "subs"
    }

    companion object {
        private var catalogue = listOf<SkuDetails>()
        private var purchaseForTest: Purchase? = null

        @JvmStatic fun newBuilder(context: Context) = Builder()

        /** Sets the products the store offers (the app's SKUs as its store listing has them). */
        @JvmStatic fun registerCatalogue(skus: List<SkuDetails>) {
            catalogue = skus
        }

        /** Test hook: the user owns [purchase] (queryPurchases returns it, a billing flow for its SKU ends with it); null = unpaid. */
        @JvmStatic fun setPurchaseForTest(purchase: Purchase?) {
            purchaseForTest = purchase
        }
    }
}

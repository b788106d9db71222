/*
 * Builds the plan cards for the subscription screen and runs a purchase. loadPlans waits for the
 * billing client's first non-empty product list. It turns each entry into a PlanInfo with
 * formatted prices and moves the popular plan to the middle. loadFakePlans returns a fixed list
 * instead. buyPlan starts the billing flow with a plan's SkuDetails and maps each purchase status
 * to VerifyPurchaseData, reading active subscription info after a success.
 */
package com.app.adTranquilityPro.subscriptions.ui.plans

import androidx.lifecycle.ViewModel
import com.android.billingclient.api.BillingFlowParams
import com.app.adTranquilityPro.app.repository.AppDataRepository
import com.app.adTranquilityPro.billing.domain.AppBillingClient
import com.app.adTranquilityPro.billing.domain.PurchaseStatus
import com.app.adTranquilityPro.subscriptions.domain.SubscriptionInteractor
import com.app.adTranquilityPro.subscriptions.ui.verify.ActiveSubscriptionsInfo
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Maybe
import java.text.DecimalFormat

class PlansViewModel (
  private val billingClient: AppBillingClient,
  private val subscriptionsInteractor: SubscriptionInteractor,
  private val appDataRepository: AppDataRepository
)   : ViewModel() {

  /**
   * Fixed list of three plans priced in RUB; skuDetails is null in each, so buyPlan on any of them
   * returns Other(Unknown) without starting a purchase.
   */
  fun loadFakePlans(): Maybe<List<PlanInfo>> {
    return Maybe.just(
      listOf(
        PlanInfo(
          hasTrial = true,
          totalPrice = "10690.00",
          totalPriceWithoutDiscount = "15690.00",
          periodPrice = "890.00",
          type = PlanType.PerWeek,
          isPopular = true,
          currencyCode = "RUB",
          skuDetails = null,
        ),
        PlanInfo(
          hasTrial = true,
          totalPrice = "6390.00",
          totalPriceWithoutDiscount = "9390.00",
          periodPrice = "1100.00",
          type = PlanType.PerMonth,
          isPopular = false,
          currencyCode = "RUB",
          skuDetails = null,
        ),
        PlanInfo(
          hasTrial = true,
          totalPrice = "1290.00",
          totalPriceWithoutDiscount = "2290.00",
          periodPrice = "1290.00",
          type = PlanType.PerThreeMonths,
          isPopular = false,
          currencyCode = "RUB",
          skuDetails = null,
        ),
      )
    )
  }

  fun loadPlans(): Maybe<List<PlanInfo>> {
    // Only the first non-empty list is used; if the source ends without one, the Maybe completes
    // empty and no plans are emitted.
    return billingClient.subscriptionsObservable
      .filter { it.isNotEmpty() }
      .take(1)
      .firstElement()
      .map { skuDetailsList ->
        val decimalFormat = DecimalFormat("0.##")

        val planInfoList = skuDetailsList.map { skuDetails ->
          val planType = PlanType.fromPeriod(skuDetails.subscriptionPeriod)

          // Converts micros to currency units, so 4_990_000 becomes 4.99.
          val price = skuDetails.priceAmountMicros.toDouble() / 1000_000.0
          // Divides by months, else weeks, else 1: a three-month plan at 12.99 gives 4.33, and
          // DecimalFormat "0.##" rounds to two places and drops trailing zeros.
          val pricePerMonth = price / (planType.monthsNumber ?: planType.weeksNumber ?: 1).toDouble()
          // The undiscounted price is derived here, not read from billing: 4.99 monthly shows
          // 5.49, 12.99 quarterly shows 17.28, and other types show the price itself.
          val previousPrice = when (planType) {
            is PlanType.PerMonth -> price * 1.1f
            is PlanType.PerThreeMonths -> price * 1.33f
            else -> price
          }

          PlanInfo(
            hasTrial = skuDetails.freeTrialPeriod.isNotEmpty(),
            totalPrice = decimalFormat.format(price),
            totalPriceWithoutDiscount = decimalFormat.format(previousPrice),
            periodPrice = decimalFormat.format(pricePerMonth),
            type = planType,
            isPopular = planType.isPopular,
            currencyCode = skuDetails.priceCurrencyCode,
            skuDetails = skuDetails
          )
        }.toMutableList()

        // Move the popular plan to the middle of the list
        val popular = planInfoList.firstOrNull { it.isPopular }
        // Only the first popular plan moves: with three plans it is removed, leaving two, and
        // reinserted at index 1; with two plans it lands at index 0.
        if (popular != null) {
          planInfoList.remove(popular)
          planInfoList.add(planInfoList.size / 2, popular)
        }

        planInfoList
      }
  }

  fun buyPlan(info: PlanInfo): Flowable<VerifyPurchaseData> {
    // Without SkuDetails no billing flow starts, and a single Other(Unknown) is emitted.
    val skuDetails = info.skuDetails
      ?: return Flowable.just(VerifyPurchaseData.Other(PurchaseStatus.Unknown))
    val flowParams = BillingFlowParams.newBuilder()
      .setSkuDetails(skuDetails)
      .build()
    // Launched as soon as buyPlan is called, not when the returned Flowable is subscribed.
    billingClient.launchBillingFlow(flowParams)
    return billingClient.verifyPurchaseObservable
      .flatMap { result ->
        if (result is PurchaseStatus.Success) {
          // The emitted value is discarded; the privacy and spam plan info are read only after
          // this call emits, and the cast below lets both branches share one type.
          subscriptionsInteractor.hasActiveSubscription(appDataRepository.userEmail)
            .map {
              ActiveSubscriptionsInfo(
                subscriptionsInteractor.getPrivacyPlanInfo(),
                subscriptionsInteractor.getSpamPlanInfo()
              )
            }
            .map { VerifyPurchaseData.Success(result, it) as VerifyPurchaseData }
            .toFlowable()
        } else {
          // Every non-success status is passed through unchanged inside Other.
          Flowable.just(VerifyPurchaseData.Other(result))
        }
      }
  }
}

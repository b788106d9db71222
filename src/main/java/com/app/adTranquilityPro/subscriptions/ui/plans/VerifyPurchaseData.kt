/*
 * Result of a purchase attempt: Success adds the active subscription info read after purchase,
 * while Other carries only the status.
 */
package com.app.adTranquilityPro.subscriptions.ui.plans

import com.app.adTranquilityPro.billing.domain.PurchaseStatus
import com.app.adTranquilityPro.subscriptions.ui.verify.ActiveSubscriptionsInfo

sealed class VerifyPurchaseData(
  open val status: PurchaseStatus
) {
  data class Success(
    override val status: PurchaseStatus,
    val info: ActiveSubscriptionsInfo
  ): VerifyPurchaseData(status)

  data class Other(
    override val status: PurchaseStatus
  ): VerifyPurchaseData(status)
}

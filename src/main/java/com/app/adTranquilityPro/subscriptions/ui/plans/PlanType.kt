/*
 * Turns a billing period string into a fixed plan object carrying its length in months or weeks,
 * and flags the three-month plan as popular.
 */
package com.app.adTranquilityPro.subscriptions.ui.plans

import com.app.adTranquilityPro.billing.domain.MONTH_PLAN
import com.app.adTranquilityPro.billing.domain.THREE_MONTHS_PLAN
import com.app.adTranquilityPro.billing.domain.WEEK_PLAN

/**
 * Known plans set exactly one of the two counts; Unknown leaves both null.
 */
sealed class PlanType(val monthsNumber: Int?, val weeksNumber: Int?) {
    val isPopular: Boolean
        get() = this is PerThreeMonths

    object Unknown : PlanType(null, null)
    object PerWeek : PlanType(weeksNumber = 1, monthsNumber = null)
    object PerMonth : PlanType(monthsNumber = 1, weeksNumber = null)
    object PerThreeMonths : PlanType(monthsNumber = 3, weeksNumber = null)

    companion object {
        /**
         * Unmatched periods yield Unknown instead of failing.
         */
        fun fromPeriod(period: String): PlanType {
            return when (period) {
                THREE_MONTHS_PLAN -> PerThreeMonths
                MONTH_PLAN -> PerMonth
                WEEK_PLAN -> PerWeek
                else -> Unknown
            }
        }
    }
}

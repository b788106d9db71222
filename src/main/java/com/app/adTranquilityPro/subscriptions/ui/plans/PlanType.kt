package com.app.adTranquilityPro.subscriptions.ui.plans

sealed class PlanType(val monthsNumber: Int?, val weeksNumber: Int?) {
    val isPopular: Boolean
        get() = this is PerThreeMonths

    object Unknown : PlanType(null, null)
    object PerWeek : PlanType(weeksNumber = 1, monthsNumber = null)
    object PerMonth : PlanType(monthsNumber = 1, weeksNumber = null)
    object PerThreeMonths : PlanType(monthsNumber = 3, weeksNumber = null)

    companion object {
        fun fromPeriod(period: String): PlanType {
            return when (period) {
                "P3M" -> PerThreeMonths
                "P1M" -> PerMonth
                "P1W" -> PerWeek
                else -> Unknown
            }
        }
    }
}

package com.app.adTranquilityPro.billing.domain

const val WEEK_PLAN = "P1W"
const val MONTH_PLAN = "P1M"
const val THREE_MONTHS_PLAN = "P3M"

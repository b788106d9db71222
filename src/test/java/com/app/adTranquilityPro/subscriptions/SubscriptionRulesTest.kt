package com.app.adTranquilityPro.subscriptions

import com.app.adTranquilityPro.subscriptions.api.response.SubscriptionDiffStatus
import com.app.adTranquilityPro.subscriptions.ui.plans.PlanType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class SubscriptionRulesTest {

    @Test
    fun planTypeFollowsTheStorePeriodAndOnlyThreeMonthsIsPopular() {
        assertEquals(PlanType.PerWeek, PlanType.fromPeriod("P1W"))
        assertEquals(PlanType.PerMonth, PlanType.fromPeriod("P1M"))
        assertEquals(PlanType.PerThreeMonths, PlanType.fromPeriod("P3M"))
        assertEquals(PlanType.Unknown, PlanType.fromPeriod("P1Y"))
        assertTrue(PlanType.PerThreeMonths.isPopular)
        assertFalse(PlanType.PerMonth.isPopular)
    }

    @Test
    fun subscriptionDiffTellsEnabledDisabledAndUnchanged() {
        assertEquals(SubscriptionDiffStatus.GotEnabled, SubscriptionDiffStatus.fromValues(old = false, new = true))
        assertEquals(SubscriptionDiffStatus.GotDisabled, SubscriptionDiffStatus.fromValues(old = true, new = false))
        assertEquals(SubscriptionDiffStatus.NotChanged, SubscriptionDiffStatus.fromValues(old = true, new = true))
        assertFalse(SubscriptionDiffStatus.NotChanged.hasChanged)
        assertTrue(SubscriptionDiffStatus.GotEnabled.toBoolean())
        assertFalse(SubscriptionDiffStatus.GotDisabled.toBoolean())
    }
}

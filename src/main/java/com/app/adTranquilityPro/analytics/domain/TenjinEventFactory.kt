/*
 * Holds one ready-made Tenjin analytics event for starting a trial.
 */
package com.app.adTranquilityPro.analytics.domain

object TenjinEventFactory {

    private const val EVENT_START_TRIAL = "start_trial"

    /**
     * Built once on first object access, then shared by all callers.
     */
    val startTrialEvent: TenjinAnalyticsEvent = TenjinAnalyticsEvent(EVENT_START_TRIAL)

}

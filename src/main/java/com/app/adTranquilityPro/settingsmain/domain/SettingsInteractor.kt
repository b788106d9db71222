/*
 * Reads and writes feature toggles kept in two preference stores and publishes the VPN and
 * notification blocker flags as a FeaturesState stream. Setters for those two flags write the
 * preference and then push a fresh snapshot. The notification filter flag lives in the other store
 * and emits nothing.
 */
package com.app.adTranquilityPro.settingsmain.domain

import com.app.adTranquilityPro.app.db.AppFileSharedPreferences
import com.app.adTranquilityPro.settingsmain.db.SettingsPreferences
import com.app.adTranquilityPro.settingsmain.domain.data.FeaturesState

import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.Subject

class SettingsInteractor(
    private val settingsPreferences: SettingsPreferences,
    private val appFileSharedPreferences: AppFileSharedPreferences
) {

    /**
     * The behavior subject replays the latest snapshot to new subscribers, and serialization lets
     * setters on different threads emit safely together.
     */
    private val featuresStateSubject: Subject<FeaturesState> = BehaviorSubject.create<FeaturesState>().toSerialized()
    /**
     * Each access builds a new Flowable that keeps only the latest snapshot when a subscriber
     * falls behind.
     */
    val featuresStateFlowable: Flowable<FeaturesState>
        get() = featuresStateSubject.hide().toFlowable(BackpressureStrategy.LATEST)

    fun isVpnEnabled() = settingsPreferences.isVpnEnabled

    fun setVpnEnabled(value: Boolean) {
        settingsPreferences.isVpnEnabled = value
        updateFeaturesState()
    }

    fun isNotificationBlockerEnabled() = settingsPreferences.isNotificationBlockerEnabled

    fun setNotificationBlockerEnabled(value: Boolean) {
        settingsPreferences.isNotificationBlockerEnabled = value
        updateFeaturesState()
    }

    fun isNotificationFilterEnabled() = appFileSharedPreferences.isNotificationFilterEnabled

    fun setNotificationFilterEnabled(enabled: Boolean) {
        appFileSharedPreferences.isNotificationFilterEnabled = enabled
    }

    val areAllFeaturesDisabled: Boolean
        get() = !isVpnEnabled() && !isNotificationBlockerEnabled()

    /**
     * Seeds the subject at construction so the first subscriber gets the stored state at once.
     */
    init {
        updateFeaturesState()
    }

    private fun updateFeaturesState() {
        featuresStateSubject.onNext(
            FeaturesState(
                settingsPreferences.isVpnEnabled,
                settingsPreferences.isNotificationBlockerEnabled
            )
        )
    }
}

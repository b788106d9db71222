/*
 * Unwraps a protection-enabled event back to its hasProtection flag, reversing the wrapping of a
 * boolean into an Event.
 */
package com.app.adTranquilityPro.app.ui.main

import com.app.adTranquilityPro.app.ui.data.ProtectionEnabledEvent

import io.reactivex.rxjava3.functions.Function

internal object MainViewModelListenToProtectionEnabledEventClosure5 : Function<ProtectionEnabledEvent.Event, Boolean> {
    override fun apply(event: ProtectionEnabledEvent.Event): Boolean {
        return event.hasProtection
    }
}

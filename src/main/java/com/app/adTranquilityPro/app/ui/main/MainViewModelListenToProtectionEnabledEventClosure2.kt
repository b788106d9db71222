/*
 * Wraps a boolean in a protection-enabled event; each call constructs a new Event carrying that
 * value unchanged.
 */
package com.app.adTranquilityPro.app.ui.main

import com.app.adTranquilityPro.app.ui.data.ProtectionEnabledEvent

import io.reactivex.rxjava3.functions.Function

internal object MainViewModelListenToProtectionEnabledEventClosure2 : Function<Boolean, ProtectionEnabledEvent.Event> {
    override fun apply(b: Boolean): ProtectionEnabledEvent.Event {
        return ProtectionEnabledEvent.Event(b)
    }
}

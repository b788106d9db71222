/*
 * Turns a main button state into a plain boolean for RxJava streams.
 */
package com.app.adTranquilityPro.app.ui.main

import com.app.adTranquilityPro.app.ui.data.MainButtonState

import io.reactivex.rxjava3.functions.Function

internal object MainViewModelListenToProtectionEnabledEventClosure : Function<MainButtonState, Boolean> {
    /**
     * True for every state except Disabled, so any other subclass counts as enabled.
     */
    override fun apply(it: MainButtonState) = it !is MainButtonState.Disabled
}

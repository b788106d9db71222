/*
 * Adapts a Kotlin function to RxJava's Consumer interface, passing each accepted value straight to
 * it.
 */
package com.app.adTranquilityPro.settingsmain.ui.settings

import io.reactivex.rxjava3.functions.Consumer

internal class CommonSettingsFragmentSamIoReactivexRxjava3FunctionsConsumerClosure0<T : Any>(private val function: (T) -> Unit) : Consumer<T> {
    override fun accept(t: T) = function(t)
}

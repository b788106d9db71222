/*
 * Adapts a Kotlin function to the RxJava 3 Consumer interface by passing each accepted value
 * straight to that function.
 */
package com.app.adTranquilityPro.subscriptions.ui.verify

import io.reactivex.rxjava3.functions.Consumer

internal class VerifySubscriptionsActivitySamIoReactivexRxjava3FunctionsConsumerClosure0<T : Any>(private val function: (T) -> Unit) : Consumer<T> {
    override fun accept(value: T) {
        function.invoke(value)
    }
}

/*
 * Wraps a Kotlin function as an RxJava 3 Consumer, forwarding each accepted value to it.
 */
package com.app.adTranquilityPro.notificationblocker.ui.list

import io.reactivex.rxjava3.functions.Consumer

internal class BlockLogActivitySamIoReactivexRxjava3FunctionsConsumerClosure0<T : Any> (
    private val function: (T) -> Unit
) : Consumer<T> {
    override fun accept(value: T) = function(value)
}

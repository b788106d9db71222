package com.app.adTranquilityPro.app.ui.main

import io.reactivex.rxjava3.functions.Consumer

// Adapts a Kotlin function to an RxJava Consumer
internal class MainActivitySamIoReactivexRxjava3FunctionsConsumerClosure0(private val function: (Any) -> Any) : Consumer<Any> {

    override fun accept(t: Any) {
        function(t)
    }
}

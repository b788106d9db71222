package com.app.adTranquilityPro.app.eventbus

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * App-wide bus: [send] an event, [listen] to the events of one type.
 */
object MessageEventBus {

    private val subject = PublishSubject.create<Any>().toSerialized()

    fun send(event: Any) = subject.onNext(event)

    fun <T : Any> listen(eventType: Class<T>): Observable<T> = subject.ofType(eventType)
}

/*
 * Emits slide positions for auto-scrolling: the current index first, then, every five seconds, the
 * value of a shared counter after it is incremented. resetAutoScroll sets that counter back to
 * zero.
 */
package com.app.adTranquilityPro.onboarding.ui.welcome

import androidx.lifecycle.ViewModel

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single

import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

class WelcomeViewModel : ViewModel() {

    private val currentSlidePosition = AtomicInteger(0)

    fun observeAutoScrollPosition(): Flowable<Int> {
        return Flowable.interval(
            5000,
            TimeUnit.MILLISECONDS
        ).map {
            // The counter never wraps, so emitted values keep growing: 1, 2, 3, 4 and so on.
            currentSlidePosition.incrementAndGet()
        }.startWith(
            Single.just(currentSlidePosition.get())
        )
    }

    fun resetAutoScroll() {
        currentSlidePosition.set(0)
    }
}

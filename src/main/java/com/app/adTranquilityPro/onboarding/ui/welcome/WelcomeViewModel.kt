package com.app.adTranquilityPro.onboarding.ui.welcome

import androidx.lifecycle.ViewModel

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single

import java.util.concurrent.TimeUnit

class WelcomeViewModel : ViewModel() {

    private var currentSlidePosition = 0

    fun observeAutoScrollPosition(): Flowable<Int> {
        return Flowable.interval(
            5000,
            TimeUnit.MILLISECONDS
        ).map {
            currentSlidePosition += 1
            currentSlidePosition
        }.startWith(
            Single.just(currentSlidePosition)
        )
    }

    fun resetAutoScroll() {
        currentSlidePosition = 0
    }
}

/*
 * Hands a Lottie animation a fixed color filter through a value callback, returning the filter
 * captured at construction for every frame.
 */
package com.app.adTranquilityPro.app.ui.main

import android.graphics.ColorFilter
import com.airbnb.lottie.value.LottieFrameInfo
import com.airbnb.lottie.value.SimpleLottieValueCallback

/**
 * Callback for specifying the Lottie button animation color filter
 */
internal class MainActivityOnMainButtonStateChangedClosure(private val buttonAnimationColorFilter: ColorFilter?) :
    SimpleLottieValueCallback<ColorFilter> {

    /**
     * Ignores frameInfo, so the filter never varies by frame; a null filter is returned unchanged.
     */
    override fun getValue(frameInfo: LottieFrameInfo<ColorFilter>): ColorFilter? {
        return buttonAnimationColorFilter
    }
}

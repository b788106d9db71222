package com.app.adTranquilityPro.subscriptions.ui.plans

import android.content.Context
import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs
import kotlin.math.min

/**
 * Carousel look of the plan cards: side pages shrink and fade.
 */
class CustPagerTransformer(context: Context) : ViewPager.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        val offset = min(abs(position), 1f)
        page.scaleX = 1f - MIN_SCALE_DELTA * offset
        page.scaleY = page.scaleX
        page.alpha = 1f - MIN_ALPHA_DELTA * offset
    }

    private companion object {
        const val MIN_SCALE_DELTA = 0.15f
        const val MIN_ALPHA_DELTA = 0.5f
    }
}

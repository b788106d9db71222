/*
 * Draws a row of filled circles as a page indicator, painting the dot at the selected index in a
 * highlight color and the rest in a neutral color. Changing the count requests a new layout and a
 * redraw, because the width depends on it. Changing the selection or the highlight color only
 * redraws. The measured size comes from the dot size and spacing alone, so it overrides whatever
 * the parent's measure spec asks for.
 */
package com.app.adTranquilityPro.onboarding.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

import com.app.adTranquilityPro.R
import com.app.adTranquilityPro.app.extensions.dpToPx

class IndicatorsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    var dotsCount = 3
        set(value) {
            field = value
            requestLayout()
            invalidate()
        }

    var selectedIndex = 0
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Dot size and spacing are converted from dp to pixels once, at construction.
     */
    private val dotSize = context.dpToPx(8f)
    private val dotSpace = context.dpToPx(7f)

    private val defaultPaint = Paint()
        .apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = ContextCompat.getColor(context, R.color.silver)
        }

    private val selectedPaint = Paint()
        .apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = ContextCompat.getColor(context, R.color.blue_light)
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // With 3 dots of 8dp and gaps of 7dp, the width is 3*8 + 2*7 = 38dp. The height is always
        // one dot.
        setMeasuredDimension(
            (dotSize * dotsCount + (dotsCount - 1) * dotSpace).toInt(),
            dotSize.toInt()
        )
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.drawDots()
    }

    fun setSelectedColor(@ColorRes color: Int) {
        selectedPaint.color = ContextCompat.getColor(context, color)
        invalidate()
    }

    private fun Canvas.drawDots() {
        val radius = dotSize / 2
        for (i in 0 until dotsCount) {
            // Centers step by one dot plus one gap: with a 4dp radius, dot 1 sits at 4 + 8 + 7 =
            // 19dp.
            val circleCenterX = radius + i * dotSize + i * dotSpace
            val circleCenterY = radius
            // A selectedIndex outside 0 until dotsCount leaves every dot in the default paint.
            val paint = if (i == selectedIndex) {
                selectedPaint
            } else {
                defaultPaint
            }
            drawCircle(circleCenterX, circleCenterY, radius, paint)
        }
    }

}

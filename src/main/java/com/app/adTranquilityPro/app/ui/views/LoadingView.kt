/*
 * Overlay view that inflates the loading layout into itself, paints its background with the
 * black_50 color and lifts itself 4 dp. Its touch handler claims every touch, so while it is shown
 * and on top, touches never reach the views underneath.
 */
package com.app.adTranquilityPro.app.ui.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.app.adTranquilityPro.R
import com.app.adTranquilityPro.app.extensions.dpToPx

@Suppress("DEPRECATION")
class LoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    FrameLayout(context, attrs, defStyle) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_loading, this)
        setBackgroundColor(ContextCompat.getColor(context, R.color.black_50))
        // Elevation lets it draw above siblings that have a lower elevation.
        ViewCompat.setElevation(this, context.dpToPx(4f))
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        //stub to do nothing on touch for safety during loading
        return true
    }
}

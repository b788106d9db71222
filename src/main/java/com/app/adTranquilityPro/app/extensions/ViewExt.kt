package com.app.adTranquilityPro.app.extensions

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

fun View.enable(enabled: Boolean) {
    isEnabled = enabled
    isClickable = enabled
    alpha = if (enabled) 1f else 0.5f
}

/**
 * Calls back with the snapped adapter position whenever scrolling settles on a new one.
 */
fun createSnapScrollListener(snapHelper: SnapHelper, onSnapPositionChanged: (Int) -> Unit) =
    object : RecyclerView.OnScrollListener() {
        private var snapPosition = RecyclerView.NO_POSITION

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState != RecyclerView.SCROLL_STATE_IDLE) return
            val layoutManager = recyclerView.layoutManager ?: return
            val position = snapHelper.findSnapView(layoutManager)?.let(layoutManager::getPosition) ?: return
            if (position != snapPosition) {
                snapPosition = position
                onSnapPositionChanged(position)
            }
        }
    }

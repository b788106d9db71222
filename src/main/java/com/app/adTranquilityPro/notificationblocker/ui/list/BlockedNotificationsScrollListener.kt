/*
 * On each scroll event, checks whether the first visible row has the given view type and compares
 * that row's top edge, in window coordinates, with a border line from topBorderProvider. When
 * scrolling down, a top at or above the border reports the current position. Any other scroll
 * reports the previous position when the top is at or below the border. Both callbacks can fire
 * again for the same position on later events.
 */
package com.app.adTranquilityPro.notificationblocker.ui.list

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class BlockedNotificationsScrollListener(
    private val topBorderProvider: () -> Float,
    private val itemTypeToCheck: Int,
    private val onUpdateForCurrentPosition: (position: Int) -> Unit,
    private val onUpdateForPreviousPosition: (position: Int) -> Unit
)  : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
        // Without a LinearLayoutManager the position falls back to NO_POSITION.
        val firstVisibleItemPosition = layoutManager?.findFirstVisibleItemPosition() ?: RecyclerView.NO_POSITION

        val viewHolder = recyclerView.findViewHolderForLayoutPosition(firstVisibleItemPosition)
        if (viewHolder != null && viewHolder.itemViewType == itemTypeToCheck) {
            val location = IntArray(2)
            viewHolder.itemView.getLocationInWindow(location)

            // location[1] is the window y coordinate, so the border value must use the same
            // coordinate space.
            val top = location[1]
            val borderPosition = topBorderProvider.invoke()

            // dy of zero goes to the else branch. For example, with a border of 200, dy 12 and top
            // 180 report the current position, and dy -8 and top 210 report the previous one.
            if (dy > 0) {
                if (top <= borderPosition) {
                    onUpdateForCurrentPosition.invoke(firstVisibleItemPosition)
                }
            } else {
                if (top >= borderPosition) {
                    onUpdateForPreviousPosition.invoke(firstVisibleItemPosition)
                }
            }
        }
    }
}

/*
 * Presents three fixed onboarding slides as an endlessly repeating list. The item count is
 * Int.MAX_VALUE, and each adapter position is folded modulo three onto a slide index. That index
 * selects the view type, and the view type selects which layout gets inflated. The slide views
 * carry no data, so there is nothing to bind.
 */
package com.app.adTranquilityPro.onboarding.ui.welcome

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.app.adTranquilityPro.R

class WelcomeSlidesAdapter : RecyclerView.Adapter<WelcomeSlidesAdapter.Holder>() {

    override fun getItemViewType(position: Int): Int {
        // Positions cycle through the three slides; for example, position 7 gives 7 % 3 = 1 and
        // uses the second layout.
        return when (positionToRealPosition(position)) {
            0 -> TYPE_ITEM_FIRST
            1 -> TYPE_ITEM_SECOND
            2 -> TYPE_ITEM_THIRD
            else -> super.getItemViewType(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val layoutId = when (viewType) {
            TYPE_ITEM_FIRST -> R.layout.item_welcome_1
            TYPE_ITEM_SECOND -> R.layout.item_welcome_2
            TYPE_ITEM_THIRD -> R.layout.item_welcome_3
            else -> throw IllegalArgumentException("illegal viewType")
        }
        val view = LayoutInflater.from(parent.context)
            .inflate(layoutId, parent, false)
        return Holder(view)
    }

    /**
     * Left empty because each layout is static.
     */
    override fun onBindViewHolder(holder: Holder, position: Int) {
    }

    fun positionToRealPosition(position: Int): Int {
        return position % SLIDE_COUNT
    }

    /**
     * The huge count lets users keep swiping in either direction without reaching an end.
     */
    override fun getItemCount() = Int.MAX_VALUE

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    companion object {
        private const val SLIDE_COUNT = 3
        private const val TYPE_ITEM_FIRST = 0
        private const val TYPE_ITEM_SECOND = 1
        private const val TYPE_ITEM_THIRD = 2
    }
}

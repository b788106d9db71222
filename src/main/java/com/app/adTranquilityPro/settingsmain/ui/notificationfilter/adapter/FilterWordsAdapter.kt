/*
 * Shows a RecyclerView list of filter words plus "show more" and "show less" rows, and passes taps
 * out through three callback properties. getItemViewType maps each item subtype to a view type.
 * onCreateViewHolder uses that type to pick the layout and holder, and onBindViewHolder binds by
 * holder class. The holders are inner classes, so each tap reads the adapter's current lambda, and
 * a callback reassigned later still takes effect. Each word row builds its stroked, rounded
 * background with a ripple once, when its holder is created.
 */
package com.app.adTranquilityPro.settingsmain.ui.notificationfilter.adapter

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.app.adTranquilityPro.R
import com.app.adTranquilityPro.app.extensions.dpToPx
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel

class FilterWordsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val ITEM_LESS = 0
        private const val ITEM_MORE = 1
        private const val ITEM_DATA = 2
    }

    /**
     * Every assignment redraws the whole list with notifyDataSetChanged, so there are no per-item
     * change animations.
     */
    var items: List<NotificationFilterItem> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var onMoreClicked: () -> Unit = {}
    var onLessClicked: () -> Unit = {}
    /**
     * Receives the id of the tapped WordItem. A tap anywhere on a word row fires it.
     */
    var onDeleteClicked: (id: Long) -> Unit = {}

    /**
     * The when covers every subtype of the sealed class, so a new subtype will not compile until
     * it gets a branch here.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is NotificationFilterItem.ShowLess -> ITEM_LESS
            is NotificationFilterItem.ShowMore -> ITEM_MORE
            is NotificationFilterItem.WordItem -> ITEM_DATA
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // The less and more rows inflate the same layout and differ only in text and callback.
            // Their holders cast itemView to TextView, so that layout's root must be a TextView.
            ITEM_LESS -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_filter_show_more, parent, false
                )
                ShowLessHolder(view)
            }
            ITEM_MORE -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_filter_show_more, parent, false
                )
                ShowMoreHolder(view)
            }
            ITEM_DATA -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_filter_word, parent, false
                )
                WordItemHolder(view)
            }
            else -> {
                // Reached only for a type outside the three constants that getItemViewType
                // returns.
                throw IllegalArgumentException("unknown viewType: $viewType")
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast is sound only because getItemViewType picks WordItemHolder just for WordItem
        // positions. Other holder types are silently skipped.
        when (holder) {
            is WordItemHolder -> holder.bind(items[position] as NotificationFilterItem.WordItem)
            is ShowLessHolder -> holder.bind()
            is ShowMoreHolder -> holder.bind()
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class ShowMoreHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            // Set once, at creation, so a recycled holder keeps it.
            itemView.setOnClickListener { onMoreClicked() }
        }

        fun bind() {
            (itemView as TextView).setText(R.string.settings_filter_more)
        }
    }

    inner class ShowLessHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            itemView.setOnClickListener { onLessClicked() }
        }

        fun bind() {
            (itemView as TextView).setText(R.string.settings_filter_less)
        }
    }

    inner class WordItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            val cornerRadius = itemView.context.dpToPx(16f)

            // Transparent rounded card with a stroke, with a ripple layered on top
            val cardBackground = MaterialShapeDrawable(
                ShapeAppearanceModel.builder()
                    .setAllCornerSizes(cornerRadius)
                    .build()
            )
            // The transparent fill with shadows turned off leaves only the 1dp stroke visible.
            cardBackground.fillColor = ColorStateList.valueOf(Color.TRANSPARENT)
            cardBackground.shadowCompatibilityMode =
                MaterialShapeDrawable.SHADOW_COMPAT_MODE_NEVER
            cardBackground.strokeWidth = itemView.context.dpToPx(1f).toFloat()
            cardBackground.strokeColor = ColorStateList.valueOf(
                (ContextCompat.getColor(itemView.context, R.color.card_stroke_color))
            )

            val backgrounds = ArrayList<Drawable>()
            backgrounds.add(cardBackground)

            // Below API 21 the row gets only the stroked card. Otherwise the ripple is the second
            // layer, drawn above the card.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val rippleColor = ColorStateList.valueOf(
                    ContextCompat.getColor(itemView.context, R.color.black_50)
                )

                val shapeDrawable = ShapeDrawable(RectShape())
                shapeDrawable.paint.isAntiAlias = true
                shapeDrawable.paint.pathEffect = CornerPathEffect(cornerRadius.toFloat())
                // With no content drawable, the path-rounded shape acts as the mask, so the ripple
                // stays inside the rounded corners.
                val rippleDrawable = RippleDrawable(rippleColor, null, shapeDrawable)
                backgrounds.add(rippleDrawable)
            }
            val layers: Array<Drawable> = backgrounds.toTypedArray()
            itemView.background = LayerDrawable(layers)
        }

        fun bind(item: NotificationFilterItem.WordItem) {
            itemView.findViewById<TextView>(R.id.nameTextView).text = item.text
            // Rebound on every bind because a recycled holder may now show a different word with a
            // different id.
            itemView.setOnClickListener { onDeleteClicked(item.id) }
        }
    }
}

/*
 * Custom subscription-plan card that inflates item_plan into a vertical LinearLayout and fills it
 * from a PlanInfo each time render is called. render picks one accent colour from isPopular and
 * reuses it for the card stroke, price text, popular badge and choose-plan footer, so these parts
 * always match. Taps on the footer frame are forwarded through onPlanClicked, which callers can
 * replace after construction.
 */
package com.app.adTranquilityPro.subscriptions.ui.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.app.adTranquilityPro.R
import com.app.adTranquilityPro.app.extensions.dpToPx
import com.app.adTranquilityPro.subscriptions.ui.plans.PlanInfo
import com.app.adTranquilityPro.subscriptions.ui.plans.PlanType
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel

class PlanView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    /**
     * The property is read when the click happens, not captured in init, so a lambda assigned
     * after construction takes effect. The default does nothing.
     */
    var onPlanClicked: () -> Unit = {}

    init {
        LayoutInflater.from(context).inflate(R.layout.item_plan, this)
        orientation = VERTICAL
        // The listener is set only on the choose-plan frame, not on the whole card.
        findViewById<FrameLayout>(R.id.choosePlanView).setOnClickListener { onPlanClicked.invoke() }
    }

    /**
     * Safe to call again with other data, because each optional view is set to VISIBLE or GONE on
     * both branches. A type with neither monthsNumber nor weeksNumber throws
     * IllegalArgumentException partway through, after the earlier views are already updated.
     */
    fun render(info: PlanInfo) {
        // Popular plans get apple and all others get blue_light; this single value drives every
        // accent below.
        val viewColor = ContextCompat.getColor(
            context,
            if (info.isPopular) R.color.apple else R.color.blue_light
        )
        findViewById<ConstraintLayout>(R.id.viewContent).apply {
            // White fill, 12dp corners and a 4dp stroke in the accent colour. The drawable is
            // rebuilt on every render.
            val cornerRadiusPx = context.dpToPx(12F)
            val shapeAppearanceModel: ShapeAppearanceModel = ShapeAppearanceModel.builder()
                .setAllCornerSizes(cornerRadiusPx)
                .build()
            val shaped = MaterialShapeDrawable(shapeAppearanceModel)
            shaped.strokeWidth = context.dpToPx(4F)
            shaped.fillColor = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white))
            shaped.strokeColor = ColorStateList.valueOf(viewColor)
            background = shaped
        }
        findViewById<AppCompatTextView>(R.id.priceTextView).setTextColor(viewColor)
        findViewById<TextView>(R.id.subTitleTextView).apply {
            setText(
                when (info.type) {
                    is PlanType.PerWeek -> R.string.plans_1week_title
                    is PlanType.PerMonth -> R.string.plans_1month_title
                    is PlanType.PerThreeMonths -> R.string.plans_3months_title
                    is PlanType.Unknown -> R.string.plans_unknown_title
                }
            )
        }
        // Only PerMonth shows periodPrice in the headline. A PerWeek or PerThreeMonths plan shows
        // totalPrice instead.
        val displayedPrice = if (info.type is PlanType.PerMonth) {
            info.periodPrice
        } else {
            info.totalPrice
        }
        findViewById<AppCompatTextView>(R.id.priceTextView).apply {
            text = "$displayedPrice ${info.currencyCode}"
        }

        // strike price
        if (info.totalPriceWithoutDiscount != info.totalPrice) {
            // Shown only when the undiscounted total differs from totalPrice. The strike flag is
            // OR-ed into the existing paint flags, so other flags are kept.
            findViewById<TextView>(R.id.oldPriceTextView).apply {
                text = "${info.totalPriceWithoutDiscount} ${info.currencyCode}"
                paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                visibility = View.VISIBLE
            }
        } else {
            findViewById<TextView>(R.id.oldPriceTextView).apply {
                visibility = View.GONE
            }
        }

        // The billed line always uses totalPrice, even for PerMonth, whose headline shows
        // periodPrice.
        val totalPriceWithCurrency = "${info.totalPrice} ${info.currencyCode}"
        findViewById<AppCompatTextView>(R.id.descrTextView).text =
            context.getString(R.string.plans_billed_amount, totalPriceWithCurrency)

        if (info.isPopular) {
            renderPopular(viewColor)
        } else {
            findViewById<TextView>(R.id.popularView).visibility = View.GONE
        }

        // monthsNumber takes priority when both counts are set. The count is passed twice, once to
        // choose the plural form and once as the format argument. For example, 3 gives the "other"
        // form with 3 filled in.
        val periodText = when {
            info.type.monthsNumber != null -> context.resources.getQuantityString(
                R.plurals.month_plan,
                info.type.monthsNumber!!,
                info.type.monthsNumber!!
            )
            info.type.weeksNumber != null -> context.resources.getQuantityString(
                R.plurals.week_plan,
                info.type.weeksNumber!!,
                info.type.weeksNumber!!
            )
            else -> throw IllegalArgumentException("wrong PlanType period")
        }
        // offer
        findViewById<AppCompatTextView>(R.id.offerTextView).text =
            context.getString(R.string.plans_billed_footer, periodText)

        // choose plan label
        renderChoosePlan(viewColor)

        findViewById<AppCompatTextView>(R.id.priceTextView).requestLayout()
        findViewById<AppCompatTextView>(R.id.offerTextView).requestLayout()
    }

    /**
     * This badge has its top corners rounded to 8dp and is filled with the accent colour passed in
     * by render.
     */
    private fun renderPopular(@ColorInt bgColor: Int) {
        val popularView = findViewById<TextView>(R.id.popularView)
        popularView.visibility = View.VISIBLE
        popularView.background =
            MaterialShapeDrawable(
                ShapeAppearanceModel.builder()
                    .setTopRightCornerSize(context.dpToPx(8f))
                    .setTopLeftCornerSize(context.dpToPx(8f))
                    .build()
            ).apply {
                fillColor = ColorStateList.valueOf(bgColor)
            }
    }

    /**
     * The footer is also the click target. Its bottom corners are rounded to 8dp, mirroring the
     * badge's top corners, and it is filled with the accent colour.
     */
    private fun renderChoosePlan(@ColorInt bgColor: Int) {
        findViewById<FrameLayout>(R.id.choosePlanView).apply {
            background = MaterialShapeDrawable(
                ShapeAppearanceModel.builder()
                    .setBottomRightCornerSize(context.dpToPx(8f))
                    .setBottomLeftCornerSize(context.dpToPx(8f))
                    .build()
            ).apply {
                fillColor = ColorStateList.valueOf(bgColor)
            }
        }
    }
}

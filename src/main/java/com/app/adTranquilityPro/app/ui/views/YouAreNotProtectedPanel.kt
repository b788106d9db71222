/*
 * Card that shows a protection warning. Init inflates its layout, styles the card and wires the
 * close icon to onCloseClicked. Render then shows or hides the card from a YouAreNotProtectedState
 * and puts in that state's text. The card itself lets touches pass on, while its close icon still
 * handles its own clicks.
 */
package com.app.adTranquilityPro.app.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.app.adTranquilityPro.R
import com.app.adTranquilityPro.app.extensions.dpToPx
import com.google.android.material.card.MaterialCardView

class YouAreNotProtectedPanel @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : MaterialCardView(context, attrs, defStyleAttr) {

    /**
     * Defaults to hiding the panel, so a replacement lambda must hide the panel itself if that is
     * still wanted.
     */
    var onCloseClicked: (() -> Unit) = {
        this.visibility = View.GONE
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_you_are_not_protected, this)

        setCardBackgroundColor(ContextCompat.getColor(context, R.color.cotton_candy))
        radius = context.dpToPx(14f)

        initView()
    }

    fun render(state: YouAreNotProtectedState) {
        // Every state except Hidden makes the panel visible, so Hidden's zero text resource never
        // reaches setText.
        visibility =
            if (state is YouAreNotProtectedState.Hidden) View.GONE else View.VISIBLE
        if (visibility == View.VISIBLE) {
            updateText(state.text)
        }
    }

    private fun updateText(@StringRes text: Int) {
        findViewById<TextView>(R.id.textTextView).setText(text)
    }

    private fun initView() {
        findViewById<ImageView>(R.id.closeImageView).setOnClickListener {
            onCloseClicked()
        }
        updateText(R.string.warning_text)
    }

    // let touches pass through to views underneath
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return false
    }
}

// Stands in for the kotlin-android-extensions synthetic accessors of layout item_blocked_notification_divider.
package kotlinx.android.synthetic.main.item_blocked_notification_divider.view

import android.view.View
import android.widget.TextView
import com.app.adTranquilityPro.R

val View.dateTextView: TextView get() = findViewById(R.id.dateTextView)

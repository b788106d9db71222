// Stands in for the kotlin-android-extensions synthetic accessors of layout activity_notification_details.
package kotlinx.android.synthetic.main.activity_notification_details

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.app.adTranquilityPro.R
import com.google.android.material.appbar.MaterialToolbar

val Activity.toolbar: MaterialToolbar get() = findViewById(R.id.toolbar)
val Activity.notificationDateTextView: TextView get() = findViewById(R.id.notificationDateTextView)
val Activity.appNameTextView: TextView get() = findViewById(R.id.appNameTextView)
val Activity.appIconImageView: ImageView get() = findViewById(R.id.appIconImageView)
val Activity.notificationTextTextView: TextView get() = findViewById(R.id.notificationTextTextView)

// Stands in for the kotlin-android-extensions synthetic accessors of layout item_blocked_notification.
package kotlinx.android.synthetic.main.item_blocked_notification.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.app.adTranquilityPro.R

val View.notificationAppIcon: ImageView get() = findViewById(R.id.notificationAppIcon)
val View.notificationAppName: TextView get() = findViewById(R.id.notificationAppName)
val View.notificationTitle: TextView get() = findViewById(R.id.notificationTitle)
val View.notificationTime: TextView get() = findViewById(R.id.notificationTime)
val View.notificationSelectedImageView: ImageView get() = findViewById(R.id.notificationSelectedImageView)

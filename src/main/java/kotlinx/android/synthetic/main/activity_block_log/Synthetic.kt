// Stands in for the kotlin-android-extensions synthetic accessors of layout activity_block_log.
package kotlinx.android.synthetic.main.activity_block_log

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.adTranquilityPro.R
import com.google.android.material.appbar.MaterialToolbar

val Activity.toolbar: MaterialToolbar get() = findViewById(R.id.toolbar)
val Activity.currentDateTextView: TextView get() = findViewById(R.id.currentDateTextView)
val Activity.deleteNotificationsImageView: ImageView get() = findViewById(R.id.deleteNotificationsImageView)
val Activity.editNotificationImageView: ImageView get() = findViewById(R.id.editNotificationImageView)
val Activity.selectAllNotificationsView: FrameLayout get() = findViewById(R.id.selectAllNotificationsView)
val Activity.selectAllNotificationsImageView: ImageView get() = findViewById(R.id.selectAllNotificationsImageView)
val Activity.blockLogRecyclerView: RecyclerView get() = findViewById(R.id.blockLogRecyclerView)
val Activity.noBlockedNotificationsView: TextView get() = findViewById(R.id.noBlockedNotificationsView)

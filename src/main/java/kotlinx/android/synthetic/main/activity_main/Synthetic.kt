// Stands in for the kotlin-android-extensions synthetic accessors of layout activity_main.
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.app.adTranquilityPro.R
import com.app.adTranquilityPro.app.ui.views.YouAreNotProtectedPanel
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView

val Activity.savedTimeStatsView: LinearLayout get() = findViewById(R.id.savedTimeStatsView)
val Activity.blockedNotificationsTextView: TextView get() = findViewById(R.id.blockedNotificationsTextView)
val Activity.savedTimeTextView: TextView get() = findViewById(R.id.savedTimeTextView)
val Activity.titleTextView: TextView get() = findViewById(R.id.titleTextView)
val Activity.buttonChangeBlockState: ImageView get() = findViewById(R.id.buttonChangeBlockState)
val Activity.blockLogButton: MaterialButton get() = findViewById(R.id.blockLogButton)
val Activity.settingsImageView: ImageView get() = findViewById(R.id.settingsImageView)
val Activity.youAreNotProtectedPanel: YouAreNotProtectedPanel get() = findViewById(R.id.youAreNotProtectedPanel)
val Activity.privacyFeatureEnabledImageView: ImageView get() = findViewById(R.id.privacyFeatureEnabledImageView)
val Activity.spamFeatureEnabledImageView: ImageView get() = findViewById(R.id.spamFeatureEnabledImageView)
val Activity.reconnectToVpnCardView: MaterialCardView get() = findViewById(R.id.reconnectToVpnCardView)
val Activity.blockStatusAnimation: LottieAnimationView get() = findViewById(R.id.blockStatusAnimation)

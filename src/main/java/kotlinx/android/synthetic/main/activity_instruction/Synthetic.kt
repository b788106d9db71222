// Stands in for the kotlin-android-extensions synthetic accessors of layout activity_instruction.
package kotlinx.android.synthetic.main.activity_instruction

import android.app.Activity
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.app.adTranquilityPro.R
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.switchmaterial.SwitchMaterial

val Activity.toolbar: MaterialToolbar get() = findViewById(R.id.toolbar)
val Activity.notificationSettingsView: LinearLayout get() = findViewById(R.id.notificationSettingsView)
val Activity.quickSetupTextView: TextView get() = findViewById(R.id.quickSetupTextView)
val Activity.fabIntroduction: FloatingActionButton get() = findViewById(R.id.fabIntroduction)
val Activity.notificationShieldSwitch: SwitchMaterial get() = findViewById(R.id.notificationShieldSwitch)
val Activity.toggleAnimationView: LottieAnimationView get() = findViewById(R.id.toggleAnimationView)
val Activity.xiaomiAutoStartPanel: LinearLayout get() = findViewById(R.id.xiaomiAutoStartPanel)
val Activity.xiaomiAutoStartSwitch: SwitchMaterial get() = findViewById(R.id.xiaomiAutoStartSwitch)
val Activity.showTutorialIntroductionView: LottieAnimationView get() = findViewById(R.id.showTutorialIntroductionView)

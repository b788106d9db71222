// Stands in for the kotlin-android-extensions synthetic accessors of layout fragment_common_settings.
package kotlinx.android.synthetic.main.fragment_common_settings.view

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.app.adTranquilityPro.R
import com.app.adTranquilityPro.app.ui.views.YouAreNotProtectedPanel
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.switchmaterial.SwitchMaterial

val View.toolbar: MaterialToolbar get() = findViewById(R.id.toolbar)
val View.emailTextView: TextView get() = findViewById(R.id.emailTextView)
val View.pushSwitch: SwitchMaterial get() = findViewById(R.id.pushSwitch)
val View.vpnOffSwitch: SwitchMaterial get() = findViewById(R.id.vpnOffSwitch)
val View.vpnOffTextView: TextView get() = findViewById(R.id.vpnOffTextView)
val View.appVersionTextView: TextView get() = findViewById(R.id.appVersionTextView)
val View.pushSettingsView: LinearLayout get() = findViewById(R.id.pushSettingsView)
val View.notificationSettingsView: TextView get() = findViewById(R.id.notificationSettingsView)
val View.vpnOffView: LinearLayout get() = findViewById(R.id.vpnOffView)
val View.supportButton: MaterialButton get() = findViewById(R.id.supportButton)
val View.youAreNotProtectedPanel: YouAreNotProtectedPanel get() = findViewById(R.id.youAreNotProtectedPanel)
val View.tv_spam_3: TextView get() = findViewById(R.id.tv_spam_3)
val View.tv_spam_2: TextView get() = findViewById(R.id.tv_spam_2)
val View.tv_vpn_3: TextView get() = findViewById(R.id.tv_vpn_3)
val View.tv_vpn_2: TextView get() = findViewById(R.id.tv_vpn_2)
val View.pushSettingsHeader: TextView get() = findViewById(R.id.pushSettingsHeader)
val View.pushStatusTextView: TextView get() = findViewById(R.id.pushStatusTextView)
val View.vpnSettingsHeaderView: TextView get() = findViewById(R.id.vpnSettingsHeaderView)
val View.vpnSettingsView: LinearLayout get() = findViewById(R.id.vpnSettingsView)
val View.vpnStatusTextView: TextView get() = findViewById(R.id.vpnStatusTextView)

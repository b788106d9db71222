// Stands in for the kotlin-android-extensions synthetic accessors of layout fragment_vpn_settings.
package kotlinx.android.synthetic.main.fragment_vpn_settings.view

import android.view.View
import android.widget.LinearLayout
import com.app.adTranquilityPro.R
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.switchmaterial.SwitchMaterial

val View.toolbar: MaterialToolbar get() = findViewById(R.id.toolbar)
val View.vpnOffSwitch: SwitchMaterial get() = findViewById(R.id.vpnOffSwitch)
val View.vpnOffView: LinearLayout get() = findViewById(R.id.vpnOffView)
val View.pushSettingsView: LinearLayout get() = findViewById(R.id.pushSettingsView)

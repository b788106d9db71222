/*
 * Shows the settings layout and sends the toolbar up action to the navigation controller in
 * settingsHostFrame, returning whether it could move up.
 */
package com.app.adTranquilityPro.settingsmain.ui

import android.os.Bundle

import androidx.navigation.findNavController

import com.app.adTranquilityPro.R
import com.app.adTranquilityPro.app.ui.BaseActivity

class SettingsMainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings_main)
    }

    override fun onSupportNavigateUp(): Boolean {
        return findNavController(R.id.settingsHostFrame).navigateUp()
    }
}

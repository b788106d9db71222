/*
 * Shows the VPN onboarding screen and then hands the user on to the main screen. On creation it
 * sets the layout and title and asks the push interactor to update its token. The continue button
 * records the end of onboarding, enables features, opens MainActivity and closes this screen.
 */
package com.app.adTranquilityPro.onboarding.ui

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.app.adTranquilityPro.R
import com.app.adTranquilityPro.analytics.domain.AnalyticsEventTrackerInteractor
import com.app.adTranquilityPro.app.ui.main.MainActivity
import com.app.adTranquilityPro.pushmessages.domain.PushMessagesInteractor
import com.app.adTranquilityPro.subscriptions.domain.EnabledFeaturesUseCase
import com.google.android.material.button.MaterialButton
import org.koin.android.ext.android.inject

class VpnOnboardingActivity : AppCompatActivity() {

    private val pushMessagesInteractor: PushMessagesInteractor by inject()
    private val analyticsInteractor: AnalyticsEventTrackerInteractor by inject()
    private val enabledFeaturesUseCase: EnabledFeaturesUseCase by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vpn_onboarding)

        // This runs on every creation of the activity, recreation after rotation included, so the
        // token update can happen more than once.
        pushMessagesInteractor.updateToken()

        findViewById<TextView>(R.id.titleTextView).setText(R.string.vpn_onboarding_title)

        findViewById<MaterialButton>(R.id.continueButton).setOnClickListener {
            analyticsInteractor.sendOnboardingEndedEvent()
            // Features are enabled before MainActivity is started.
            enabledFeaturesUseCase.enableFeatures()
            startActivity(
                Intent(this, MainActivity::class.java)
            )
            // Finishing removes onboarding from the back stack, so pressing Back in MainActivity
            // does not return here.
            finish()
        }
    }
}

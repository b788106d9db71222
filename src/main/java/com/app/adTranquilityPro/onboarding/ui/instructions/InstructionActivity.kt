/*
 * Runs the onboarding step where the user grants notification-listener access and, on devices that
 * support it, turns on auto-start before moving on. A boolean extra, read once, chooses between
 * the full flow and a VPN-only flow that hides the notification controls and shows the next button
 * at once. Each resume re-reads the permission, enables features once access is granted and may
 * jump ahead to MainActivity or VpnOnboardingActivity, closing this task. Before sending the user
 * to a system settings screen, the activity schedules AutoTurnShieldOnReceiver, and each resume
 * cancels it again.
 */
package com.app.adTranquilityPro.onboarding.ui.instructions

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.ContextThemeWrapper
import android.view.Menu
import android.view.MenuItem
import android.view.View.GONE
import android.view.View.VISIBLE
import androidx.core.view.ViewCompat
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onDismiss
import com.afollestad.materialdialogs.customview.customView
import com.app.adTranquilityPro.R
import com.app.adTranquilityPro.analytics.domain.AnalyticsEventTrackerInteractor
import com.app.adTranquilityPro.app.extensions.canHandleAutoStart
import com.app.adTranquilityPro.app.extensions.createAutoStartSettingsIntent
import com.app.adTranquilityPro.app.extensions.dpToPx
import com.app.adTranquilityPro.app.extensions.hasNotificationBlockerPermission
import com.app.adTranquilityPro.app.extensions.writeToSupport
import com.app.adTranquilityPro.app.ui.BaseActivity
import com.app.adTranquilityPro.app.ui.main.MainActivity
import com.app.adTranquilityPro.onboarding.receiver.AutoTurnShieldOnReceiver
import com.app.adTranquilityPro.onboarding.ui.TutorialVideoFragment
import com.app.adTranquilityPro.onboarding.ui.VpnOnboardingActivity
import com.app.adTranquilityPro.subscriptions.domain.EnabledFeaturesUseCase
import kotlinx.android.synthetic.main.activity_instruction.*
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class InstructionActivity : BaseActivity() {

    /**
     * Read lazily from the launching intent and defaulting to false, so an intent built without
     * the companion factories gets the full notification flow.
     */
    private val hasOnlyVpnPlan: Boolean by lazy {
        intent.getBooleanExtra(ARG_HAS_ONLY_VPN_PLAN, false)
    }

    private val analyticsInteractor: AnalyticsEventTrackerInteractor by inject()

    private val viewModel: InstructionsViewModel by viewModel()

    private val enabledFeaturesUseCase: EnabledFeaturesUseCase by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_instruction)
        setupToolbar()
        initListeners()
        setupXiaomiAutoStartPanel()

        // These visibilities are set once here, and in the full flow onResume then overrides
        // fabIntroduction from the real permission state.
        notificationSettingsView.visibility = if (!hasOnlyVpnPlan) VISIBLE else GONE
        quickSetupTextView.visibility = if (!hasOnlyVpnPlan) VISIBLE else GONE
        fabIntroduction.visibility = if (!hasOnlyVpnPlan) GONE else VISIBLE

        analyticsInteractor.sendOnboardingOpenedEvent()
    }

    override fun onResume() {
        super.onResume()
        checkNotificationPermission()
        // Cancels any auto-on scheduled before the user left for settings, so coming back here
        // stops it.
        AutoTurnShieldOnReceiver.cancelShieldAutoOn(this)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.introduction, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.send -> writeToSupport()
        }

        return false
    }

    /**
     * Does nothing in the VPN-only flow. With permission granted there are three cases: no
     * auto-start panel enables features and advances; panel shown with its switch checked does the
     * same; panel shown but unchecked only enables features and stays, so the user can still set
     * auto-start. Without permission, nothing is enabled and the next button stays hidden.
     */
    private fun checkNotificationPermission() {
        if (!hasOnlyVpnPlan) {
            val hasNotificationBlockerPermission = hasNotificationBlockerPermission()
            fabIntroduction.visibility = if (hasNotificationBlockerPermission) VISIBLE else GONE
            notificationShieldSwitch.isChecked = hasNotificationBlockerPermission
            // Skips the thumb animation so a state changed in code shows its final position at
            // once.
            notificationShieldSwitch.jumpDrawablesToCurrentState()
            toggleAnimationView.visibility = if (!notificationShieldSwitch.isChecked) VISIBLE else GONE

            if (hasNotificationBlockerPermission && !canHandleAutoStart()) {
                enabledFeaturesUseCase.enableFeatures()
                openNextScreen()
            } else if (hasNotificationBlockerPermission && canHandleAutoStart() && xiaomiAutoStartSwitch.isChecked) {
                enabledFeaturesUseCase.enableFeatures()
                openNextScreen()
            } else if (hasNotificationBlockerPermission) {
                enabledFeaturesUseCase.enableFeatures()
            }
        }
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        ViewCompat.setElevation(toolbar, dpToPx(4f))
    }

    private fun initListeners() {
        fabIntroduction.setOnClickListener {
            openNextScreen()
        }

        showTutorialIntroductionView.setOnClickListener {
            openTutorialVideoFragment()
        }

        notificationShieldSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            val isPressed = buttonView.isPressed
            toggleAnimationView.visibility = if (!isChecked) VISIBLE else GONE

            if (isPressed) {
                if (isChecked) {
                    showGoToSettingsDialog()
                } else {
                    // Turning the switch off schedules auto-on first, then opens the listener
                    // settings where access can be revoked.
                    AutoTurnShieldOnReceiver.startShieldAutoOn(this)
                    startActivity(Intent(SETTINGS_ACTION).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                }
            }
        }
    }

    private fun setupXiaomiAutoStartPanel() {
        if (canHandleAutoStart()) {
            xiaomiAutoStartPanel.visibility = VISIBLE
            // Any change to the switch, on or off, opens the auto-start settings when an intent is
            // available; if createAutoStartSettingsIntent returns null, only the switch state
            // changes.
            xiaomiAutoStartSwitch.setOnCheckedChangeListener { _, _ ->
                createAutoStartSettingsIntent()?.let {
                    // The auto-on is posted to run 750 ms later on the main thread, while
                    // startActivity below runs right away.
                    Handler().postDelayed(
                        {
                            AutoTurnShieldOnReceiver.startShieldAutoOn(this)
                        },
                        750
                    )
                    startActivity(it)
                }
            }
        } else {
            xiaomiAutoStartPanel.visibility = GONE
        }
    }

    private fun showGoToSettingsDialog() {
        // The dialog closes by its button, back or a touch outside, and each path reaches
        // onDismiss below; for example, cancelling without granting access leaves the permission
        // off, so the switch flips back to unchecked.
        MaterialDialog(ContextThemeWrapper(this, R.style.MaterialDialogLowerCaseButtons)).show {
            cornerRadius(17f)
            cancelable(true)
            cancelOnTouchOutside(true)
            customView(R.layout.where_to_click_dialog_view)
            positiveButton(R.string.go_to_settings) {
                it.dismiss()
                Handler().postDelayed(
                    {
                        AutoTurnShieldOnReceiver.startShieldAutoOn(this@InstructionActivity)
                    },
                    750
                )
                startActivity(Intent(SETTINGS_ACTION).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
            // Re-check the permission state once the dialog is closed
            onDismiss {
                checkNotificationPermission()
            }
        }
    }

    /**
     * Only the full flow sends the onboarding-ended event. finishAffinity closes this activity and
     * those below it in the task, so back cannot return to onboarding.
     */
    private fun openNextScreen() {
        if (hasOnlyVpnPlan) {
            startActivity(Intent(this, VpnOnboardingActivity::class.java))
        } else {
            analyticsInteractor.sendOnboardingEndedEvent()
            startActivity(Intent(this, MainActivity::class.java))
        }
        finishAffinity()
    }

    private fun openTutorialVideoFragment() {
        TutorialVideoFragment.getInstance().also {
            it.show(supportFragmentManager, TutorialVideoFragment.TAG)
            // The listener is attached right after show; on close it stops the tutorial animation
            // at its midpoint and replays the toggle hint animation.
            it.onDismissListener = {
                showTutorialIntroductionView.cancelAnimation()
                showTutorialIntroductionView.progress = .5f
                toggleAnimationView.playAnimation()
            }
        }
    }

    companion object {
        /**
         * Standard Android settings action that opens the notification listener access screen.
         */
        private const val SETTINGS_ACTION = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"
        private const val ARG_HAS_ONLY_VPN_PLAN = "arg_has_only_vpn_plan"

        /**
         * Builds the intent for the full flow, with notification access controls shown.
         */
        fun getIntentNotOnlyVpn(context: Context): Intent {
            val intent = Intent(context, InstructionActivity::class.java)
            intent.putExtra(ARG_HAS_ONLY_VPN_PLAN, false)
            return intent
        }

        /**
         * Builds the intent for the VPN-only flow, where the next button leads to
         * VpnOnboardingActivity.
         */
        fun getIntentHasOnlyVpn(context: Context): Intent {
            val intent = Intent(context, InstructionActivity::class.java)
            intent.putExtra(ARG_HAS_ONLY_VPN_PLAN, true)
            return intent

        }
    }
}

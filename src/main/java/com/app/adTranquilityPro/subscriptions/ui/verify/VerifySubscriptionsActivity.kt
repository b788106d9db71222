/*
 * Collects an email and, depending on the sign-in or free-trial mode, either goes straight to the
 * plans screen or asks the view model to verify the email's subscriptions. It then routes to
 * onboarding, instructions or plans based on the result. onCreate reads the mode from the intent,
 * builds the mode-dependent texts and wires the listeners, while onResume subscribes to the view
 * model's button-enabled stream. Tapping the footer flips the mode in place and rebuilds the same
 * views. Rx results are delivered on the main thread and disposed through AutoDispose with the
 * lifecycle.
 */
package com.app.adTranquilityPro.subscriptions.ui.verify

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider

import com.app.adTranquilityPro.R
import com.app.adTranquilityPro.analytics.domain.AnalyticsEventTrackerInteractor
import com.app.adTranquilityPro.app.extensions.canHandleAutoStart
import com.app.adTranquilityPro.app.extensions.hideKeyboard
import com.app.adTranquilityPro.app.extensions.showToast
import com.app.adTranquilityPro.app.gateway.NetworkGateway
import com.app.adTranquilityPro.app.ui.views.LoadingView
import com.app.adTranquilityPro.onboarding.ui.VpnOnboardingActivity
import com.app.adTranquilityPro.onboarding.ui.instructions.InstructionActivity
import com.app.adTranquilityPro.subscriptions.ui.plans.PlansActivity
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

import timber.log.Timber

class VerifySubscriptionsActivity : AppCompatActivity() {

    companion object {

        private const val ARG_MODE = "arg_mode"

        /**
         * The mode travels as a Parcelable extra under ARG_MODE, which onCreate reads back with
         * getParcelableExtra.
         */
        fun getIntent(context: Context, mode: VerifySubscriptionMode): Intent {
            val intent = Intent(context, VerifySubscriptionsActivity::class.java)
            intent.putExtra(ARG_MODE, mode)
            return intent
        }
    }

    private val viewModel by viewModel<VerifySubscriptionsViewModel>()
    private val analyticsInteractor by inject<AnalyticsEventTrackerInteractor>()
    private val networkGateway by inject<NetworkGateway>()

    /**
     * Holds the current mode; onCreate overwrites it from the intent, and swapMode toggles it
     * afterwards.
     */
    private var mode: VerifySubscriptionMode = VerifySubscriptionMode.FreeTrial

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_verify_subscriptions)

        // A launch without the extra falls back to FreeTrial.
        mode = intent.getParcelableExtra<VerifySubscriptionMode>(ARG_MODE) ?: VerifySubscriptionMode.FreeTrial

        initTitleText()
        initFooterText()
        initTermsAndPrivacy()
        initTitleWithImage()

        findViewById<MaterialButton>(R.id.verifyButton).setText(if (mode is VerifySubscriptionMode.SignIn) R.string.welcome_verify else R.string.welcome_trial)

        initListeners()
    }

    override fun onResume() {
        super.onResume()

        // Because the subscription is made in onResume, AutoDispose ends it at onPause, so each
        // resume starts exactly one fresh subscription instead of stacking them.
        viewModel.listenToVerifyButtonEnabled()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe({ enabled ->
                findViewById<MaterialButton>(R.id.verifyButton).isEnabled = enabled
            }, Timber::e)
    }

    private fun initTitleText() {
        if (mode is VerifySubscriptionMode.SignIn) {
            findViewById<TextView>(R.id.subTitleTextView).setText(R.string.welcome_sub_title)
        } else {
            findViewById<TextView>(R.id.subTitleTextView).setText(R.string.welcome_trial_sub_title)
        }
    }

    /**
     * In SignIn mode the footer uses the trial-named strings, and otherwise the sign-in-named
     * ones; tapping the footer calls swapMode.
     */
    private fun initFooterText() {
        if (mode is VerifySubscriptionMode.SignIn) {
            setUpFooter(R.string.welcome_trial_footer, R.string.welcome_trial_footer_sub_1, R.string.welcome_trial_footer_sub_2)

        } else {
            setUpFooter(R.string.welcome_sign_in_footer, R.string.welcome_sign_in_footer_sub_1, R.string.welcome_sign_in_footer_sub_2)
        }
    }

    /**
     * super.updateDrawState applies the default link styling first, then the color is replaced
     * with blue_dark and the underline removed; a click hands the URL to any app handling
     * ACTION_VIEW.
     */
    private fun spanLink(textLnk: String): ClickableSpan {

        return object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = getColor(R.color.blue_dark)
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(textLnk)))
            }
        }
    }

    private fun initTermsAndPrivacy() {
        val spannable: Spannable = SpannableString(getString(R.string.terms_of_service_and_policy))
        // Fixed character ranges of the terms link, the separator and the privacy link
        spannable.setSpan(spanLink("https://legal.example/terms-and-conditions"), 0, 16, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        // Ends are exclusive, so the first span covers characters 0–15, this one 17–19 and the
        // last 21–34, leaving 16 and 20 unstyled. The resource string must have at least 35
        // characters or setSpan throws IndexOutOfBoundsException.
        spannable.setSpan((ForegroundColorSpan(ContextCompat.getColor(this, R.color.pigeon_post))), 17, 20, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        spannable.setSpan(spanLink("https://legal.example/privacy-policy"), 21, 35, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        findViewById<TextView>(R.id.termAndPrivacy).text = spannable
        // Without LinkMovementMethod the TextView ignores touches on the ClickableSpans, so the
        // links would not open.
        findViewById<TextView>(R.id.termAndPrivacy).movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Colors the first occurrence of each substring inside the full text. For example, if the
     * first substring sits at index 10 and has 7 characters, it spans 10..17. If a substring is
     * absent, indexOf returns -1 and setSpan throws, so both substrings must appear verbatim in
     * the main string.
     */
    private fun setUpFooter(textRes: Int, textResSub1: Int, textResSub2: Int) {
        val spannable = SpannableString(getString(textRes))
        val secondString = getString(textResSub1)
        val spanStart = spannable.indexOf(secondString)
        val spanEnd = spanStart + secondString.length

        spannable.setSpan((ForegroundColorSpan(ContextCompat.getColor(this, R.color.pigeon_post))), spanStart, spanEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

        val secondString2 = getString(textResSub2)
        val spanStart2 = spannable.indexOf(secondString2)
        val spanEnd2 = spanStart2 + secondString2.length

        spannable.setSpan((ForegroundColorSpan(ContextCompat.getColor(this, R.color.blue_dark))), spanStart2, spanEnd2, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

        findViewById<TextView>(R.id.footerTextView).text = spannable
    }

    private fun initListeners() {
        findViewById<TextInputEditText>(R.id.emailEditText).addTextChangedListener(object : TextWatcher {
            // Any edit clears the input error, and a null Editable is forwarded as an empty
            // string.
            override fun afterTextChanged(p0: Editable?) {
                findViewById<TextInputLayout>(R.id.emailInputLayout).isErrorEnabled = false
                viewModel.onEmailChanged(p0?.toString() ?: "")
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
        })

        // SignIn always verifies remotely. FreeTrial either skips verification, storing the email
        // and opening plans, or verifies remotely; the last branch is the exact negation of the
        // second, so every FreeTrial click takes one of the two. A mode matching neither type does
        // nothing.
        findViewById<MaterialButton>(R.id.verifyButton).setOnClickListener {
            hideKeyboard()
            val email = findViewById<TextInputEditText>(R.id.emailEditText).text?.toString() ?: ""

            if (mode is VerifySubscriptionMode.SignIn) {
                // The loader is shown before the asynchronous call and hidden in both the success
                // and error callbacks of checkSubscription.
                findViewById<LoadingView>(R.id.loadingView).visibility = View.VISIBLE
                checkSubscription()
            } else if (mode is VerifySubscriptionMode.FreeTrial && viewModel.shouldSkipEmailVerification(email)) {
                viewModel.rememberUserEmail(email)
                openPlansScreen()
            } else if (mode is VerifySubscriptionMode.FreeTrial && !viewModel.shouldSkipEmailVerification(email)) {
                findViewById<LoadingView>(R.id.loadingView).visibility = View.VISIBLE
                checkSubscription()
            }
        }

        findViewById<TextView>(R.id.footerTextView).setOnClickListener {
            swapMode()
        }
    }

    private fun initTitleWithImage() {
        // FreeTrial shows the trial group and hides the welcome image; any other mode does the
        // reverse.
        if (mode is VerifySubscriptionMode.FreeTrial) {
            findViewById<ImageView>(R.id.welcomeImageView).visibility = View.GONE
            findViewById<androidx.constraintlayout.widget.Group>(R.id.startFreeTrialGroup).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.welcomeImageView).visibility = View.VISIBLE
            findViewById<androidx.constraintlayout.widget.Group>(R.id.startFreeTrialGroup).visibility = View.GONE
        }
    }

    private fun openPlansScreen() {
        // This screen is not finished here, so back from plans returns to the verification form.
        startActivity(Intent(this, PlansActivity::class.java))
    }

    private fun swapMode() {
        mode = if (mode is VerifySubscriptionMode.FreeTrial) VerifySubscriptionMode.SignIn else VerifySubscriptionMode.FreeTrial
        // Writing the mode back into the intent lets onCreate restore the toggled mode when the
        // activity is recreated with the same intent.
        intent.putExtra(ARG_MODE, mode)
        initTitleText()
        initFooterText()
        initTermsAndPrivacy()
        initTitleWithImage()
        findViewById<MaterialButton>(R.id.verifyButton).setText(if (mode is VerifySubscriptionMode.SignIn) R.string.welcome_verify else R.string.welcome_trial)
    }

    private fun checkSubscription() {
        // The email is read again at call time, so it matches what the field holds when the
        // request starts.
        val email = findViewById<TextInputEditText>(R.id.emailEditText).text?.toString() ?: ""

        viewModel.verifyEmail(email)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe({ subscriptionsInfo ->
                findViewById<LoadingView>(R.id.loadingView).visibility = View.GONE

                // Connectivity is checked only after a result arrives; when offline, the result is
                // ignored and only a toast is shown.
                if (!networkGateway.isAvailableConnection()) {
                    showToast(R.string.error_no_internet_connection)
                } else if (mode is VerifySubscriptionMode.SignIn) {
                    // Paused subscriptions are tested before hasSubscriptions, so a paused plan
                    // always leads to the next screen.
                    if (subscriptionsInfo.hasPausedSubscriptions) {
                        openNextScreen(subscriptionsInfo)
                    } else if (!subscriptionsInfo.hasSubscriptions) {
                        viewModel.onEmailVerificationFailed(email)
                        viewModel.rememberUserEmail(email)
                        analyticsInteractor.sendVerificationFailedEvent(null, email)
                        showToast(R.string.welcome_no_subscriptions_error)
                        openPlansScreen()
                    } else {
                        openNextScreen(subscriptionsInfo)
                    }
                } else { // FreeTrial
                    if (subscriptionsInfo.hasPausedSubscriptions) {
                        showToast(R.string.welcome_subscription_found)
                        openNextScreen(subscriptionsInfo)
                    } else if (!subscriptionsInfo.hasSubscriptions) {
                        viewModel.onEmailVerificationFailed(email)
                        viewModel.rememberUserEmail(email)
                        openPlansScreen()
                    } else {
                        showToast(R.string.welcome_subscription_found)
                        openNextScreen(subscriptionsInfo)
                    }
                }
            }, {
                // On error the throwable goes to analytics and the log, and the loader is hidden,
                // but the user sees no message.
                analyticsInteractor.sendVerificationFailedEvent(it, email)
                findViewById<LoadingView>(R.id.loadingView).visibility = View.GONE
                Timber.e(it)
            })
    }

    private fun openNextScreen(subscriptionsInfo: ActiveSubscriptionsInfo) {
        // Example: privacy paused, spam inactive and canHandleAutoStart false leads to VPN
        // onboarding. Privacy neither active nor paused, or spam active, leads to the not-only-VPN
        // instructions. The remaining case, privacy active or paused with spam inactive and auto
        // start handled, leads to the only-VPN instructions.
        when {
            (subscriptionsInfo.privacyPlanInfo.isActive || subscriptionsInfo.privacyPlanInfo.isPaused) &&
                    !subscriptionsInfo.spamPlanInfo.isActive && !canHandleAutoStart() ->
                startActivity(Intent(this, VpnOnboardingActivity::class.java))
            (!subscriptionsInfo.privacyPlanInfo.isActive && !subscriptionsInfo.privacyPlanInfo.isPaused) ||
                    subscriptionsInfo.spamPlanInfo.isActive ->
                startActivity(InstructionActivity.getIntentNotOnlyVpn(this))
            else ->
                startActivity(InstructionActivity.getIntentHasOnlyVpn(this))
        }
        // finishAffinity closes this activity and those below it in the task, so back cannot
        // return to verification.
        finishAffinity()
    }
}

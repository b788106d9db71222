/*
 * Runs the main protection screen. It subscribes to a set of view-model streams and renders what
 * they emit: the main button state, feature flags, saved-time stats, warning panels and
 * subscription dialogs. User taps go back to the view model. VPN start always goes through
 * prepareStartVpn, which either asks the system for VPN consent or feeds a synthetic OK into
 * onActivityResult, so connectVpn and disableVpn are reached from one place. Paused or cancelled
 * subscriptions, whether found on resume or announced by a push intent, send the user to the Play
 * subscriptions page or to the plan picker. Every subscription is bound to the lifecycle through
 * AutoDispose.
 */
package com.app.adTranquilityPro.app.ui.main

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.ColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.net.VpnService
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import autodispose2.autoDispose
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.app.adTranquilityPro.R
import com.app.adTranquilityPro.analytics.domain.AnalyticsEventTrackerInteractor
import com.app.adTranquilityPro.app.domain.AppUpdateInteractor
import com.app.adTranquilityPro.app.extensions.hideDialogByTag
import com.app.adTranquilityPro.app.extensions.hideKeyboard
import com.app.adTranquilityPro.app.extensions.message.DefaultActivityMessageController
import com.app.adTranquilityPro.app.extensions.message.MessageController
import com.app.adTranquilityPro.app.extensions.showToast
import com.app.adTranquilityPro.app.extensions.writeToSupport
import com.app.adTranquilityPro.app.gateway.NetworkGateway
import com.app.adTranquilityPro.app.ui.BaseActivity
import com.app.adTranquilityPro.app.ui.confirm.ConfirmSubscriptionDialog
import com.app.adTranquilityPro.app.ui.data.MainButtonState
import com.app.adTranquilityPro.notificationblocker.ui.list.BlockLogActivity
import com.app.adTranquilityPro.pushmessages.service.AppFirebaseMessagingService
import com.app.adTranquilityPro.settingsmain.ui.SettingsMainActivity
import com.app.adTranquilityPro.subscriptions.ui.plans.PlansActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_main.*
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class MainActivity : BaseActivity() {

    /**
     * Koin resolves these lazily on first access, not when the activity is constructed.
     */
    private val analyticsInteractor: AnalyticsEventTrackerInteractor by inject()
    private val appUpdateInteractor: AppUpdateInteractor by inject()
    private val networkGateway: NetworkGateway by inject()

    /**
     * Lazy so that colors and drawables are read only after the activity has a context, never
     * during construction.
     */
    private val redColor by lazy { ContextCompat.getColor(this@MainActivity, R.color.red) }
    private val lightBlueColor by lazy {
        ContextCompat.getColor(
            this@MainActivity,
            R.color.blue_light
        )
    }

    /**
     * SRC_ATOP paints the color only over pixels that are already drawn, so the animation keeps
     * its shapes and alpha and changes only its hue.
     */
    private val porterDuffRedColorFilter: ColorFilter by lazy {
        PorterDuffColorFilter(redColor, PorterDuff.Mode.SRC_ATOP)
    }

    private val porterDuffBlueColorFilter: ColorFilter by lazy {
        PorterDuffColorFilter(lightBlueColor, PorterDuff.Mode.SRC_ATOP)
    }

    /**
     * AppCompatResources.getDrawable may return null, which setImageDrawable accepts and shows as
     * no image.
     */
    private val blockEnabledDrawable by lazy {
        AppCompatResources.getDrawable(this@MainActivity, R.drawable.ic_block_enabled)
    }

    private val blockDisabledDrawable by lazy {
        AppCompatResources.getDrawable(this@MainActivity, R.drawable.ic_block_disabled)
    }

    /**
     * Created together with the activity. It is cancelled in onPause only when the activity is
     * finishing.
     */
    private val messageController: MessageController = DefaultActivityMessageController(this)

    /**
     * Koin scopes the view model to this activity, so it and its streams outlive configuration
     * changes.
     */
    internal val mainViewModel: MainViewModel by viewModel()

    /**
     * Request code shared by startActivityForResult and the direct call in prepareStartVpn, and
     * matched in onActivityResult.
     */
    private val VPN_PERMISSION_REQUEST = 7

    /**
     * Starts out already disposed, so the first dispose call in checkUserSubscription does
     * nothing.
     */
    private var updateUserSubscriptionsDisposable: Disposable = Disposable.disposed()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        initTitle()
        initListeners()
        appUpdateInteractor.checkForAppUpdates()
        // Subscribed in onCreate, so AutoDispose ends it in onDestroy. A true value asks for VPN
        // consent right at startup.
        mainViewModel.hasToCheckVpnPermission()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .autoDispose(AndroidLifecycleScopeProvider.from(this@MainActivity))
            .subscribe({
                if (it) {
                    prepareStartVpn()
                }
            }, MainActivityOnCreateClosure2)

        // Handles a push action carried by the launch intent. Later intents arrive through
        // onNewIntent.
        checkPushData(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Only non-null intents are checked, since checkPushData needs one to read extras from.
        if (intent != null) {
            checkPushData(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        // All of these are subscribed in onResume, and AutoDispose disposes them at the matching
        // onPause. Streams are therefore live only while the screen is in the foreground, and they
        // do not pile up across resumes.
        listenToMainButtonStateChanges()
        listenToConnectingToVpnVisibility()
        listenToCheckVpnSettings()
        listenToConfirmEmail()
        listenToCheckUserSubscriptions()
        listenToYouAreNotProtectedVisibility()
        listenToFeatureStatuses()
        checkUserSubscription()
        listenToGetVpnFallback()
        listenToProtectionEnabledEvent()
        listenToWarningDialogs()
        listenToSavedTime()
        checkForRateAppDialog()
    }

    override fun onPause() {
        super.onPause()
        // A plain pause, such as going to the background, leaves pending messages alone. They are
        // cancelled only when the activity is going away.
        if (isFinishing) {
            messageController.cancel()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reached both from the system consent screen and from the synthetic call in
        // prepareStartVpn. Any result other than RESULT_OK, such as the user declining consent,
        // disables the VPN.
        if (requestCode == VPN_PERMISSION_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                mainViewModel.connectVpn()
            } else {
                mainViewModel.disableVpn()
            }
        }
    }

    private fun checkForRateAppDialog() {
        mainViewModel.needToAskUserRateApp()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .autoDispose(AndroidLifecycleScopeProvider.from(this))
            .subscribe({ (needToAskUserRateApp, blockedAds) ->
                if (needToAskUserRateApp) {
                    // The timestamp is updated as soon as the dialog is shown, whichever button
                    // the user later taps.
                    mainViewModel.changeRateAppDialogTimestamp()
                    showAskForFeedbackDialog(blockedAds)
                }
            }, MainActivityCheckForRateAppDialogClosure2)
    }

    private fun listenToSavedTime() {
        mainViewModel.listenToSavedTimeData()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .autoDispose(AndroidLifecycleScopeProvider.from(this))
            .subscribe({
                // The stats panel stays hidden until the first data item arrives.
                savedTimeStatsView.isVisible = true
                blockedNotificationsTextView.text = it.blockedNotifications
                savedTimeTextView.text = it.savedTime
            }, MainActivityListenToSavedTimeClosure2)
    }

    private fun listenToWarningDialogs() {
        // This chain has no subscribeOn, so the upstream runs on the thread that subscribes, which
        // is the main thread here.
        mainViewModel.listenToWarningDialogs()
            .observeOn(AndroidSchedulers.mainThread())
            .autoDispose(AndroidLifecycleScopeProvider.from(this@MainActivity))
            .subscribe(MainActivityListenToWarningDialogsClosure(this), MainActivityListenToWarningDialogsClosure2)
        // Called after the subscription is in place, so anything it pushes into the warning stream
        // can reach the observer above.
        mainViewModel.checkWarningDialog()
    }

    private fun initTitle() {
        titleTextView.setText(R.string.main_title)
    }

    private fun initListeners() {
        // The tap is handed to confirmSubscription, not toggled here. In this class,
        // changeProtectionStatus is reached only from onEmailConfirmed.
        buttonChangeBlockState.setOnClickListener { mainViewModel.confirmSubscription() }
        blockLogButton.setOnClickListener {
            startActivity(
                Intent(
                    this,
                    BlockLogActivity::class.java
                )
            )
        }
        settingsImageView.setOnClickListener { onSettingsClicked() }
    }

    private fun onSettingsClicked() {
        startActivity(
            Intent(
                this,
                SettingsMainActivity::class.java
            )
        )
    }

    private fun listenToYouAreNotProtectedVisibility() {
        mainViewModel.listenToYouAreNotProtectedState()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .autoDispose(AndroidLifecycleScopeProvider.from(this))
            .subscribe({
                youAreNotProtectedPanel.render(it)
            }, MainActivityListenToYouAreNotProtectedVisibilityClosure2)
    }

    private fun listenToFeatureStatuses() {
        mainViewModel.listenToFeaturesStatuses()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .autoDispose(AndroidLifecycleScopeProvider.from(this))
            .subscribe({
                // Each indicator's enabled flag mirrors its setting, so its look follows its
                // enabled state.
                privacyFeatureEnabledImageView.isEnabled = it.isVpnSettingEnabled
                spamFeatureEnabledImageView.isEnabled = it.isPushBlockerSettingEnabled
            }, MainActivityListenToFeatureStatusesClosure2)
    }

    private fun checkUserSubscription() {
        // Only one subscription check runs at a time
        updateUserSubscriptionsDisposable.dispose()
        updateUserSubscriptionsDisposable = mainViewModel.checkUserSubscription()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .autoDispose(AndroidLifecycleScopeProvider.from(this))
            .subscribe({ subscriptions ->
                when {
                    subscriptions.areAllPaused -> showSubscriptionPausedDialog()
                    subscriptions.areAllCancelled -> openChoosePlanFlow()
                    // A cancelled spam plan is acted on only when the privacy plan is not active
                    // as well.
                    subscriptions.spamSubscription.isCancelled && !subscriptions.privacySubscription.isActive -> openChoosePlanFlow()
                    subscriptions.spamSubscription.isPaused && !subscriptions.privacySubscription.isActive -> showSubscriptionPausedDialog()
                }
            }, MainActivityCheckUserSubscriptionClosure2)
    }

    private fun listenToMainButtonStateChanges() {
        mainViewModel.listenToMainButtonStateChanges()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .autoDispose(AndroidLifecycleScopeProvider.from(this@MainActivity))
            .subscribe(::onMainButtonStateChanged, MainActivityListenToMainButtonStateChangesClosure2)
    }

    private fun listenToConnectingToVpnVisibility() {
        mainViewModel.listenToConnectingToVpnVisibility()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .autoDispose(AndroidLifecycleScopeProvider.from(this@MainActivity))
            .subscribe({
                // The reconnect card is shown only while the stream reports true.
                reconnectToVpnCardView.isVisible = it
            }, MainActivityListenToConnectingToVpnVisibilityClosure2)
    }

    private fun listenToCheckVpnSettings() {
        mainViewModel.listenToCheckVpnSettings()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .autoDispose(AndroidLifecycleScopeProvider.from(this@MainActivity))
            .subscribe({
                // Every emission runs the consent check again. When permission is already held,
                // this goes straight to connectVpn.
                prepareStartVpn()
            }, MainActivityListenToCheckVpnSettingsClosure2)
    }

    private fun listenToGetVpnFallback() {
        mainViewModel.listenToShouldShowRetryGettingVpnConfig()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .autoDispose(AndroidLifecycleScopeProvider.from(this@MainActivity))
            .subscribe(MainActivityListenToGetVpnFallbackClosure(this), MainActivityListenToGetVpnFallbackClosure2)
    }

    private fun listenToProtectionEnabledEvent() {
        mainViewModel.listenToProtectionEnabledEvent()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .autoDispose(AndroidLifecycleScopeProvider.from(this@MainActivity))
            .subscribe({
                // A true value shows the enabled text and a false value shows the disabled text.
                messageController.showMessage(if (it) R.string.blocker_enabled else R.string.blocker_disabled)
            }, MainActivityListenToProtectionEnabledEventClosure2)
    }

    private fun listenToConfirmEmail() {
        mainViewModel.listenToConfirmEmail()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .autoDispose(AndroidLifecycleScopeProvider.from(this@MainActivity))
            .subscribe(MainActivityListenToConfirmEmailClosure(this), MainActivityListenToConfirmEmailClosure2)
    }

    private fun listenToCheckUserSubscriptions() {
        mainViewModel.listenToCheckUserSubscriptions()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .autoDispose(AndroidLifecycleScopeProvider.from(this@MainActivity))
            .subscribe({
                // Re-runs the check, which first disposes any check still in flight.
                checkUserSubscription()
            }, MainActivityListenToCheckUserSubscriptionsClosure2)
    }

    internal fun onEmailConfirmed(email: String) {
        hideKeyboard()
        // The confirm dialog is hidden both on a result and on an error, so it never stays open
        // after the lookup ends.
        mainViewModel.hasActiveSubscription(email)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .autoDispose(AndroidLifecycleScopeProvider.from(this@MainActivity))
            .subscribe({ success ->
                hideDialogByTag(ConfirmSubscriptionDialog.TAG)
                if (success) {
                    changeProtectionStatus()
                } else {
                    // A false result is reported to analytics as a failed verification, with a
                    // null throwable, only when a connection is available. Without one, the user
                    // sees the no-internet message and nothing is sent.
                    if (networkGateway.isAvailableConnection()) {
                        analyticsInteractor.sendVerificationFailedEvent(null, email)
                        messageController.showMessage(R.string.error_subscription_not_found, Toast.LENGTH_SHORT)
                    } else {
                        messageController.showMessage(R.string.error_no_internet_connection, Toast.LENGTH_SHORT)
                    }
                }
            }, {
                // An error is sent with its throwable and then logged. No message is shown to the
                // user on this path.
                analyticsInteractor.sendVerificationFailedEvent(it, email)
                hideDialogByTag(ConfirmSubscriptionDialog.TAG)
                Timber.e(it)
            })
    }

    private fun changeProtectionStatus() {
        mainViewModel.changeProtectionStatus()
    }

    private fun onMainButtonStateChanged(state: MainButtonState) {
        // Only Disabled gets the disabled icon. Every other state gets the enabled icon.
        val drawable = when (state) {
            is MainButtonState.Disabled -> blockDisabledDrawable
            else -> blockEnabledDrawable
        }
        // Only EnabledWithFeatures gets blue. Every other state, Disabled included, gets red.
        val colorFilter = when (state) {
            is MainButtonState.EnabledWithFeatures -> porterDuffBlueColorFilter
            else -> porterDuffRedColorFilter
        }
        buttonChangeBlockState.setImageDrawable(drawable)
        // KeyPath("**") matches every layer, so the whole animation takes the chosen filter.
        blockStatusAnimation.addValueCallback(
            KeyPath("**"),
            LottieProperty.COLOR_FILTER,
            MainActivityOnMainButtonStateChangedClosure(colorFilter)
        )
    }

    internal fun prepareStartVpn() {
        // A null intent means the VPN permission is already granted
        val intent = VpnService.prepare(this)
        if (intent == null) {
            // Calls the result handler directly with RESULT_OK, so connectVpn runs through the
            // same path as after a granted consent screen.
            onActivityResult(VPN_PERMISSION_REQUEST, Activity.RESULT_OK, null)
        } else {
            startActivityForResult(intent, VPN_PERMISSION_REQUEST)
        }
    }

    internal fun hideDialogByTag(tag: String) {
        supportFragmentManager.hideDialogByTag(tag)
    }

    private fun checkPushData(intent: Intent) {
        // Whatever action is found is matched below. An intent without an action matches neither
        // branch, so ordinary launches do nothing here.
        val action = intent.extras?.getString(AppFirebaseMessagingService.ARG_ACTION)
                ?: intent.getStringExtra(AppFirebaseMessagingService.ARG_ACTION)
                ?: ""
        when (action) {
            AppFirebaseMessagingService.ACTION_SUB_STATUS_PAUSED -> {
                openGooglePlaySubscriptionScreen()
            }
            AppFirebaseMessagingService.ACTION_SUB_STATUS_CANCELLED -> {
                showToast(R.string.main_plan_cancelled)
                startActivity(Intent(this, PlansActivity::class.java))
                // finishAffinity closes this activity and those below it in the task, so after the
                // plan screen starts, back does not return here.
                finishAffinity()
            }
        }
    }

    private fun showSubscriptionPausedDialog() {
        // Not cancelable, so the dialog closes only through its button, which opens the Play
        // subscriptions page.
        MaterialAlertDialogBuilder(this)
            .setCancelable(false)
            .setTitle(R.string.main_plan_paused_title)
            .setMessage(R.string.main_plan_paused_message)
            .setPositiveButton(R.string.main_plan_paused_ok) { _, _ ->
                openGooglePlaySubscriptionScreen()
            }
            .create().show()
    }

    private fun openChoosePlanFlow() {
        showToast(R.string.main_plan_cancelled)
        startActivity(Intent(this, PlansActivity::class.java))
        finishAffinity()
    }

    private fun openGooglePlaySubscriptionScreen() {
        try {
            // Any failure to open the page, such as no app handling the link, is logged and shown
            // as a generic error toast.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions")))
        } catch (e: Exception) {
            showToast(R.string.error_common)
            Timber.e(e)
        }
    }

    private fun showAskForFeedbackDialog(blockedAds: Int) {
        // The first review dialog shows the blocked-ads count in its title. Yes leads to the rate
        // prompt and no leads to the support prompt. Declining the rate prompt also leads to
        // support, and declining support ends the flow.
        MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme)
            .setTitle(getString(R.string.review_dialog_1_title, blockedAds))
            .setMessage(R.string.review_dialog_1_message)
            .setPositiveButton(R.string.review_dialog_1_ok) { _, _ ->
                showAskToShareFeedbackDialog()
            }
            .setNegativeButton(R.string.review_dialog_1_cancel) { _, _ ->
                showAskToWriteToSupportDialog()
            }.show()
    }

    private fun showAskToWriteToSupportDialog() {
        MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme)
            .setTitle(R.string.review_dialog_3_title)
            .setMessage(R.string.review_dialog_3_message)
            .setPositiveButton(R.string.review_dialog_3_ok) { _, _ ->
                writeToSupport()
            }
            .setNegativeButton(R.string.review_dialog_3_cancel, null)
            .show()
    }

    private fun showAskToShareFeedbackDialog() {
        MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme)
            .setTitle(R.string.review_dialog_2_title)
            .setMessage(R.string.review_dialog_2_message)
            .setPositiveButton(R.string.review_dialog_2_ok) { _, _ ->
                goToRateAppPage()
            }
            .setNegativeButton(R.string.review_dialog_2_cancel) { _, _ ->
                showAskToWriteToSupportDialog()
            }
            .show()
    }

    private fun goToRateAppPage() {
        // The market scheme targets an installed store app directly by package name.
        val rateIntent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("market://details?id=$packageName")
        )
        // NO_HISTORY keeps the store page out of the back stack, and MULTIPLE_TASK with
        // NEW_DOCUMENT opens it as a separate task.
        val flags = Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK or
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT
        rateIntent.addFlags(flags)
        try {
            startActivity(rateIntent)
        } catch (e: ActivityNotFoundException) {
            // Used when no app handles the market scheme. This intent carries none of the flags
            // above, and a failure here is not caught.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=$packageName")))
        }
    }
}

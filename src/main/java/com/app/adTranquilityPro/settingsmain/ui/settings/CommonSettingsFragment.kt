/*
 * Runs the settings screen. onViewCreated fills the switches and labels once from two view models
 * and wires the tap handlers. onResume subscribes to Rx streams that keep the VPN switch, the
 * protection panel and the subscription rows up to date. Each stream is read on the io scheduler,
 * delivered on the main thread and ended by AutoDispose with this fragment's lifecycle. Starting
 * the VPN follows this chain: a check-settings event calls prepareStartVpn, which shows the system
 * consent dialog, and onActivityResult then calls connectVpn.
 */
package com.app.adTranquilityPro.settingsmain.ui.settings

import android.annotation.SuppressLint
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.net.VpnService
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.app.adTranquilityPro.R
import com.app.adTranquilityPro.app.extensions.showToast
import com.app.adTranquilityPro.app.extensions.writeToSupport
import com.app.adTranquilityPro.settingsmain.ui.vpnsettings.VpnSettingsFragment
import com.app.adTranquilityPro.settingsmain.ui.vpnsettings.VpnSettingsViewModel
import com.app.adTranquilityPro.subscriptions.domain.SubscriptionStatus
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.android.synthetic.main.fragment_common_settings.view.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class CommonSettingsFragment : Fragment(R.layout.fragment_common_settings) {

    private val viewModel: CommonSettingsViewModel by viewModel()

    private val vpnViewModel: VpnSettingsViewModel by viewModel()

    /**
     * This is a field of the fragment, not of its view, so it is never reset. Taps made before the
     * view is recreated still count toward the next multiple of five.
     */
    private var appVersionClickedTimes = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initToolbar()
        initListeners()
        // The plan flags are read only here. Later plan changes reach the subscription rows
        // through the stream in initViewModelListeners, but they do not change which controls are
        // enabled.
        initSpamStatus(viewModel.hasSpamPlan())
        initPrivacyStatus(viewModel.hasPrivacyPlan())
        requireView().emailTextView.text = viewModel.getUserEmail()
        requireView().pushSwitch.isChecked = viewModel.isPushBlockerEnabled()
        // These are starting values only. Once the VPN status stream subscribed in onResume emits,
        // it overwrites both the switch and its label.
        requireView().vpnOffSwitch.isChecked = vpnViewModel.isVpnEnabled()
        requireView().vpnOffTextView.setText(if (viewModel.isVpnEnabled()) R.string.settings_vpn_on else R.string.settings_vpn_off)
        requireView().appVersionTextView.text = getString(R.string.settings_app_version, "1.6.3")
        requireView().appVersionTextView.isClickable = true
        // Every fifth tap on the version label opens the debug menu
        requireView().appVersionTextView.setOnClickListener {
            appVersionClickedTimes++
            if (appVersionClickedTimes % 5 == 0) {
                findNavController().navigate(R.id.debug_menu)
            }
        }
    }

    /**
     * A result other than OK marks the VPN permission as denied, whatever the request code. An OK
     * result connects only when the request code is VPN_PERMISSION. prepareStartVpn also calls
     * this method directly when no consent dialog is needed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == VpnSettingsFragment.VPN_PERMISSION) {
                vpnViewModel.connectVpn()
            }
        } else {
            vpnViewModel.setVpnPermissionDenied()
        }
    }

    override fun onResume() {
        super.onResume()
        // The subscriptions are made again on every resume. AutoDispose scoped to this fragment
        // ends a subscription made in onResume at onPause, so repeated resumes do not pile up
        // duplicate observers.
        initViewModelListeners()
    }

    private fun initListeners() {
        requireView().pushSettingsView.setOnClickListener {
            // The row flips the switch in code, so the switch's own listener sees isPressed as
            // false and skips its call. The blocker status therefore changes exactly once per row
            // tap.
            requireView().pushSwitch.isChecked = !requireView().pushSwitch.isChecked
            viewModel.changePushBlockerStatus()
        }
        requireView().pushSwitch.setOnCheckedChangeListener { buttonView, _ ->
            if (buttonView.isPressed) {
                viewModel.changePushBlockerStatus()
            }
        }
        requireView().notificationSettingsView.setOnClickListener {
            findNavController().navigate(R.id.navigation_notification_filter)
        }
        requireView().vpnSettingsView.setOnClickListener {
            onVpnSettingsClicked()
        }
        requireView().vpnOffView.setOnClickListener {
            // Unlike the push row, this handler does not flip the switch itself. The switch
            // follows the VPN status stream once the view model reports the new state.
            vpnViewModel.changeVpnStatus()
            viewModel.onFeaturesStatusChanged()
        }
        requireView().vpnOffSwitch.setOnCheckedChangeListener { buttonView, _ ->
            if (buttonView.isPressed) {
                vpnViewModel.changeVpnStatus()
                viewModel.onFeaturesStatusChanged()
            }
        }
        requireView().supportButton.setOnClickListener {
            requireContext().writeToSupport()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initViewModelListeners() {
        vpnViewModel.listenToVpnStatus()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe({
                // Setting isChecked here fires the switch's change listener. The isPressed check
                // there makes that a no-op.
                requireView().vpnOffSwitch.isChecked = it
                requireView().vpnOffTextView.setText(if (it) R.string.settings_vpn_on else R.string.settings_vpn_off)
            }, Throwable::printStackTrace)
        vpnViewModel.listenToSubscriptionInactive()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe({
                requireActivity().showToast(R.string.error_subscription_not_found)
            }, Throwable::printStackTrace)
        vpnViewModel.listenToCheckVpnSettings()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe({
                // When the VPN view model asks for a settings check, the permission flow starts
                // before any connect.
                prepareStartVpn()
            }, Throwable::printStackTrace)
        viewModel.listenToYouAreNotProtectedState()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe({
                requireView().youAreNotProtectedPanel.render(it)
            }, Throwable::printStackTrace)
        vpnViewModel.listenToShouldShowRetryGettingVpnConfig()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(CommonSettingsFragmentInitViewModelListenersClosure9(this), Throwable::printStackTrace)
        // In each subscription row, the enabled state follows isActive, the title comes from
        // getTitle and the date line comes from createSubscriptionDateString.
        viewModel.getSubscriptionsStatus()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe({ subscriptions ->
                requireView().tv_spam_3.isEnabled = subscriptions.spamSubscription.isActive
                requireView().tv_spam_3.text = subscriptions.spamSubscription.getTitle(requireContext())
                requireView().tv_spam_2.text = createSubscriptionDateString(subscriptions.spamSubscription)

                requireView().tv_vpn_3.isEnabled = subscriptions.privacySubscription.isActive
                requireView().tv_vpn_3.text = subscriptions.privacySubscription.getTitle(requireContext())
                requireView().tv_vpn_2.text = createSubscriptionDateString(subscriptions.privacySubscription)
            }, Throwable::printStackTrace)
    }

    private fun initToolbar() {
        requireView().toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressed()
        }
    }

    private fun onVpnSettingsClicked() {
        findNavController().navigate(R.id.navigation_vpn)
    }

    /**
     * This gates the push blocker header, row, switch and the notification filter entry on the
     * spam plan. The status text shows either the active text or the no-subscription text.
     */
    private fun initSpamStatus(enabled: Boolean) {
        requireView().pushSettingsHeader.isEnabled = enabled
        requireView().pushSettingsView.isClickable = enabled
        requireView().pushSettingsView.isEnabled = enabled
        requireView().pushSwitch.isEnabled = enabled
        requireView().notificationSettingsView.isEnabled = enabled
        requireView().notificationSettingsView.isClickable = enabled
        requireView().pushStatusTextView.setText(if (enabled) R.string.settings_active else R.string.settings_no_subscription)
    }

    /**
     * This gates the VPN header, the clickability of the VPN settings row and the VPN on/off row
     * and switch on the privacy plan.
     */
    private fun initPrivacyStatus(enabled: Boolean) {
        requireView().vpnSettingsHeaderView.isEnabled = enabled
        requireView().vpnSettingsView.isClickable = enabled
        requireView().vpnOffView.isClickable = enabled
        requireView().vpnOffView.isEnabled = enabled
        requireView().vpnOffSwitch.isClickable = enabled
        requireView().vpnStatusTextView.setText(if (enabled) R.string.settings_active else R.string.settings_no_subscription)
    }

    internal fun prepareStartVpn() {
        // VpnService.prepare returns an Intent when the user must still grant consent. It returns
        // null when this app is already prepared.
        val intent = VpnService.prepare(requireActivity())
        if (intent != null) {
            startActivityForResult(intent, VpnSettingsFragment.VPN_PERMISSION)
        } else {
            // Passing RESULT_OK with the VPN_PERMISSION code makes onActivityResult call
            // connectVpn, the same path as after the user approves the dialog.
            onActivityResult(VpnSettingsFragment.VPN_PERMISSION, RESULT_OK, null) // Imitate ok result
        }
    }

    @SuppressLint("SimpleDateFormat")
    private fun createSubscriptionDateString(subscriptionStatus: SubscriptionStatus): String {
        var subDueDate = ""
        try {
            val sdf = SimpleDateFormat("dd MMM yyyy", Locale.getDefault())
            // A null dueDate makes the whole method return an empty string for every status. A
            // formatting exception is swallowed and leaves subDueDate empty. The pattern gives a
            // two-digit day, a short month name and a four-digit year in the default locale.
            subDueDate = sdf.format(subscriptionStatus.dueDate ?: return "")
        } catch (e: Exception) { }

        var str = ""
        // Trial and Active get the renews-at text with the date. PastDue gets only the bare date.
        // Cancelled and Inactive get the no-subscription text. Paused gets the resume text with no
        // date. Any other subtype keeps an empty string.
        if (subscriptionStatus is SubscriptionStatus.Trial ||
            subscriptionStatus is SubscriptionStatus.Active
        ) {
            str = getString(R.string.settings_renews_at, subDueDate)
        } else if (subscriptionStatus is SubscriptionStatus.PastDue ) {
            str = subDueDate
        } else if (subscriptionStatus is SubscriptionStatus.Cancelled || subscriptionStatus is SubscriptionStatus.Inactive) {
            str = getString(R.string.settings_no_subscription)
        } else if (subscriptionStatus is SubscriptionStatus.Paused ) {
            str = getString(R.string.settings_resume_at_gp)
        }

        return str
    }
}

/*
 * Shows the VPN on/off screen and drives the switch that starts or stops the VPN through
 * VpnSettingsViewModel. Taps on the row or on the switch call changeVpnStatus. When the view model
 * asks for a VPN check, the fragment runs the system VPN consent step, and the result comes back
 * through onActivityResult. Only an OK result for VPN_PERMISSION connects; any other outcome
 * records a denial and unchecks the switch.
 */
package com.app.adTranquilityPro.settingsmain.ui.vpnsettings

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.VpnService
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.app.adTranquilityPro.R
import com.app.adTranquilityPro.app.extensions.enable
import com.app.adTranquilityPro.app.extensions.showToast
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_vpn_settings.view.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class VpnSettingsFragment : Fragment(R.layout.fragment_vpn_settings) {

	private val viewModel: VpnSettingsViewModel by viewModel()

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		initToolbar()
		initListeners()
		// The switch starts from the stored setting; a programmatic set leaves isPressed false, so
		// the listener only updates pushSettingsView.
		requireView().vpnOffSwitch.isChecked = viewModel.isVpnEnabled()
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Any other request code, or a cancelled system dialog, falls to the else branch.
		if (resultCode == Activity.RESULT_OK && requestCode == VPN_PERMISSION) {
			viewModel.connectVpn()
		} else {
			viewModel.setVpnPermissionDenied()
			requireView().vpnOffSwitch.isChecked = false
		}
	}

	private fun initToolbar() {
		requireView().toolbar.setNavigationOnClickListener {
			requireActivity().onBackPressed()
		}
	}

	@SuppressLint("CheckResult")
	private fun initListeners() {
		requireView().vpnOffView.setOnClickListener {
			// Flipping the switch in code leaves isPressed false, so the checked listener skips
			// its own changeVpnStatus call and the status toggles exactly once.
			requireView().vpnOffSwitch.isChecked = !requireView().vpnOffSwitch.isChecked
			viewModel.changeVpnStatus()
		}

		requireView().vpnOffSwitch.setOnCheckedChangeListener { button, isChecked ->
			val isPressed = button.isPressed
			// This also runs for programmatic changes, so pushSettingsView's enabled state always
			// follows the switch.
			requireView().pushSettingsView.enable(isChecked)

			// Only a direct tap on the switch toggles the status; programmatic changes are ignored
			if (isPressed) {
				viewModel.changeVpnStatus()
			}
		}

		// Both streams are observed on the main thread and are tied to the fragment's lifecycle
		// through AutoDispose.
		viewModel.listenToSubscriptionInactive()
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
			.subscribe({
				requireView().vpnOffSwitch.isChecked = false
				requireActivity().showToast(R.string.error_subscription_not_found)
			}) { Timber.e(it) }

		// This fires only when turning the VPN on with an active subscription, and leads to the
		// consent step.
		viewModel.listenToCheckVpnSettings()
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
			.subscribe({ prepareStartVpn() }) { Timber.e(it) }
	}

	private fun prepareStartVpn() {
		// prepare returns null when consent is already held; the OK result is then delivered
		// directly, without the system dialog.
		val intent = VpnService.prepare(requireActivity())

		if (intent == null) {
			onActivityResult(VPN_PERMISSION, Activity.RESULT_OK, null)
		} else {
			startActivityForResult(intent, VPN_PERMISSION)
		}
	}

	companion object {

		val VPN_PERMISSION = 7
	}
}

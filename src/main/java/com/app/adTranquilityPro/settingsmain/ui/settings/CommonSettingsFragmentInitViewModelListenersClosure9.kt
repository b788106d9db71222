/*
 * On each Unit it receives, this consumer clears any dialog tagged ReconnectVpnDialog.TAG from the
 * fragment's child fragment manager. It then shows a fresh ReconnectVpnDialog under that tag,
 * whose positive action calls the fragment's prepareStartVpn.
 */
package com.app.adTranquilityPro.settingsmain.ui.settings

import com.app.adTranquilityPro.app.extensions.hideDialogByTag
import com.app.adTranquilityPro.app.ui.confirm.ReconnectVpnDialog
import io.reactivex.rxjava3.functions.Consumer

internal class CommonSettingsFragmentInitViewModelListenersClosure9 (private val fragment: CommonSettingsFragment) : Consumer<Unit> {
    override fun accept(unit: Unit) {
        fragment.childFragmentManager.hideDialogByTag(ReconnectVpnDialog.TAG)

        val dialog = ReconnectVpnDialog()
        dialog.onPositive = { fragment.prepareStartVpn() }
        dialog.show(fragment.childFragmentManager, ReconnectVpnDialog.TAG)
    }
}

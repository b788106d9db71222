/*
 * On each Unit event, this consumer shows a new reconnect dialog, first hiding any dialog under
 * the same tag, and its positive action calls the activity's prepareStartVpn.
 */
package com.app.adTranquilityPro.app.ui.main

import com.app.adTranquilityPro.app.ui.confirm.ReconnectVpnDialog

import io.reactivex.rxjava3.functions.Consumer

internal class MainActivityListenToGetVpnFallbackClosure(
    private val activity: MainActivity,
) : Consumer<Unit> {

    override fun accept(t: Unit) {
        activity.hideDialogByTag(ReconnectVpnDialog.TAG)

        val dialog = ReconnectVpnDialog()
        dialog.onPositive = {
            activity.prepareStartVpn()
        }
        dialog.show(
            activity.supportFragmentManager,
            ReconnectVpnDialog.TAG
        )
    }
}

/*
 * On each Unit event, this consumer shows a new confirm-subscription dialog and passes the
 * confirmed email back to the activity's onEmailConfirmed.
 */
package com.app.adTranquilityPro.app.ui.main

import com.app.adTranquilityPro.app.ui.confirm.ConfirmSubscriptionDialog

import io.reactivex.rxjava3.functions.Consumer

internal class MainActivityListenToConfirmEmailClosure(
    private val activity: MainActivity,
) : Consumer<Unit> {

    override fun accept(t: Unit) {
        // This uses the same tag that show passes below, so any earlier dialog under that tag is
        // targeted before a new one is added.
        activity.hideDialogByTag(ConfirmSubscriptionDialog.TAG)

        val confirmSubscriptionDialog = ConfirmSubscriptionDialog()
        confirmSubscriptionDialog.onEmailConfirmed = {
            activity.onEmailConfirmed(it)
        }
        confirmSubscriptionDialog.show(
            activity.supportFragmentManager,
            ConfirmSubscriptionDialog.TAG
        )
    }
}

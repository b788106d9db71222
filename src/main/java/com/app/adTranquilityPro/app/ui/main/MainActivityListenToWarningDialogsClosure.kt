/*
 * Turns each WarningDialog value given to this RxJava consumer into a non-cancelable Material
 * alert shown over the given MainActivity. The None case shows nothing.
 */
package com.app.adTranquilityPro.app.ui.main

import com.app.adTranquilityPro.app.ui.WarningDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import io.reactivex.rxjava3.functions.Consumer

internal class MainActivityListenToWarningDialogsClosure(
    private val activity: MainActivity,
) : Consumer<WarningDialog> {

    override fun accept(dialog: WarningDialog) {
        when (dialog) {
            is WarningDialog.PushBlockerIsOffDialog -> {
                // Only this dialog's positive button calls back into the activity, invoking
                // checkWarningDialog on its mainViewModel when pressed.
                MaterialAlertDialogBuilder(activity)
                    .setTitle(dialog.titleRes)
                    .setMessage(dialog.messageRes)
                    .setPositiveButton(dialog.positiveRes) { _, _ ->
                        activity.mainViewModel.checkWarningDialog()
                    }
                    .setCancelable(false)
                    .create().show()
            }
            is WarningDialog.VpnIsOffDialog -> {
                // The null listener means the button only closes the dialog. setCancelable(false)
                // stops back-press and outside taps from dismissing either alert.
                MaterialAlertDialogBuilder(activity)
                    .setTitle(dialog.titleRes)
                    .setMessage(dialog.messageRes)
                    .setPositiveButton(dialog.positiveRes, null)
                    .setCancelable(false)
                    .create().show()
            }
            is WarningDialog.None -> Unit
        }
    }
}

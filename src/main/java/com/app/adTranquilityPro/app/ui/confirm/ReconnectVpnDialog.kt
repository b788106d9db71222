/*
 * Error dialog offering to retry a VPN connection: Retry calls onPositive, which the caller
 * assigns before showing, and Cancel just closes it.
 */
package com.app.adTranquilityPro.app.ui.confirm

import android.app.Dialog
import android.os.Bundle

import androidx.fragment.app.DialogFragment

import com.app.adTranquilityPro.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class ReconnectVpnDialog : DialogFragment() {
    /**
     * Default no-op that is not kept across fragment recreation, so a restored dialog's Retry does
     * nothing unless reassigned.
     */
    var onPositive: () -> Unit = {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With isCancelable false, back press cannot close the dialog, so only its two buttons do.
        isCancelable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return MaterialAlertDialogBuilder(requireActivity(), R.style.AppDialog)
            .setTitle(R.string.dialog_vpn_err_title)
            .setMessage(R.string.dialog_vpn_err_content)
            .setPositiveButton(R.string.retry) { dialog, i -> onPositive() }
            .setNegativeButton(R.string.cancel, null)
            .create()
            .apply {
                setCanceledOnTouchOutside(false)
            }
    }

    companion object {
        const val TAG = "ReconnectVpnDialog"
    }
}

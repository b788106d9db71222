/*
 * Dialog that asks for an email address. The confirm button is enabled only while the text matches
 * Android's email pattern. Pressing it swaps the button for a progress bar, blocks cancelling and
 * passes the trimmed email to onEmailConfirmed. Nothing here dismisses the dialog or restores the
 * button, so the caller must handle the result.
 */
package com.app.adTranquilityPro.app.ui.confirm

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.view.View

import androidx.fragment.app.DialogFragment

import com.app.adTranquilityPro.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import android.app.Dialog

import kotlinx.android.synthetic.main.fragment_confirm_subscription.view.*

class ConfirmSubscriptionDialog : DialogFragment() {
    // Defaults to a no-op and is a plain property, so it is lost when the fragment is recreated
    // unless the caller assigns it again.
    var onEmailConfirmed: (emailString: String) -> Unit = {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = true
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = layoutInflater.inflate(R.layout.fragment_confirm_subscription, null)
        initView(view)
        return MaterialAlertDialogBuilder(requireActivity(), R.style.AppDialog).setView(view).create().apply {
            // Outside touches never cancel the dialog, but back press still can until confirm is
            // pressed.
            setCanceledOnTouchOutside(false)
            window?.setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    private fun initView(root: View) {
        root.emailEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, p1: Int, p2: Int, p3: Int) = Unit
            override fun onTextChanged(charSequence: CharSequence?, p1: Int, p2: Int, p3: Int) = Unit
            override fun afterTextChanged(editable: Editable?) {
                val isEmailCorrect = editable?.matches(Patterns.EMAIL_ADDRESS.toRegex()) ?: false
                root.confirmButton.isEnabled = isEmailCorrect
            }
        })
        root.confirmButton.setOnClickListener {
            root.confirmButton.visibility = View.GONE
            root.progressBar.visibility = View.VISIBLE
            isCancelable = false
            // A null text falls back to an empty string.
            onEmailConfirmed(root.emailEditText.text?.trim()?.toString() ?: "")
        }
    }

    companion object {
        const val TAG = "ConfirmSubscriptionDialog"
    }
}

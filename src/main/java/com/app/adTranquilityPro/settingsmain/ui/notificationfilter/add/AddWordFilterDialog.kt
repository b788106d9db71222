package com.app.adTranquilityPro.settingsmain.ui.notificationfilter.add

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import com.app.adTranquilityPro.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText

class AddWordFilterDialog : DialogFragment() {
    /**
     * Callback that receives the typed word. It defaults to a no-op, and as a plain property it is
     * not saved in the arguments or the instance state, so a dialog recreated by the framework
     * comes back with the no-op.
     */
    var onWordConfirmed: (String) -> Unit = {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = true
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogView = layoutInflater.inflate(R.layout.fragment_add_word_filter, null)
        initView(dialogView)
        
        return MaterialAlertDialogBuilder(requireActivity(), R.style.AppDialog)
            .setView(dialogView)
            .create().apply {
                // Outside taps do nothing, so with isCancelable true only the back key or the
                // cancel button closes the dialog.
                setCanceledOnTouchOutside(false)
                // A transparent window lets the inflated layout's own background and shape show
                // instead of the default dialog frame.
                window?.setBackgroundDrawableResource(android.R.color.transparent)
            }
    }

    private fun initView(root: View) {
        root.findViewById<MaterialButton>(R.id.cancelButton).setOnClickListener {
            dismiss()
        }
        root.findViewById<MaterialButton>(R.id.confirmButton).setOnClickListener {
            // Null text becomes an empty string, so the callback always gets a non-null value.
            val word = root.findViewById<TextInputEditText>(R.id.wordEditText)
                .text?.toString() ?: ""
            // The callback runs before dismiss, while the dialog is still showing.
            onWordConfirmed(word)
            dismiss()
        }
        root.findViewById<TextInputEditText>(R.id.wordEditText)
            .addTextChangedListener(object : android.text.TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                // This runs only after an edit, so the confirm button's starting state comes from
                // the layout. Whitespace-only text such as " " still enables it.
                override fun afterTextChanged(s: android.text.Editable?) {
                    root.findViewById<MaterialButton>(R.id.confirmButton)
                        .isEnabled = !s.isNullOrEmpty()
                }
            })
    }

    companion object {
        const val TAG = "AddWordFilterDialog"
    }
}

/*
 * Debug screen that shows the subscription check interval in an editable field and passes each
 * parsed edit to the view model. The view model then stores the new value and restarts periodic
 * checking. A card opens the VPN log screen, and the toolbar's navigation icon goes back. All
 * views are looked up from the inflated layout in onViewCreated.
 */
package com.app.adTranquilityPro.app.ui.debug

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.app.adTranquilityPro.R
import com.app.adTranquilityPro.vpn.ui.logs.VpnLogActivity
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.card.MaterialCardView
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

/**
 * The layout is inflated by the Fragment constructor, and Koin supplies a view model scoped to
 * this fragment.
 */
class DebugMenuFragment : Fragment(R.layout.fragment_debug_menu) {
    private val viewModel: DebugMenuViewModel by viewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initToolbar()
        // The field is filled before the watcher is attached, so showing the stored value does not
        // trigger a restart.
        requireView().findViewById<EditText>(R.id.timeEditText).setText(viewModel.getSubscriptionCheckInterval().toString())
        requireView().findViewById<EditText>(R.id.timeEditText).addTextChangedListener(
            object: TextWatcher{
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    try {
                        // Runs on every edit, so typing "15" sends 1 and then 15. Empty or
                        // non-numeric text throws, is only logged, and leaves the interval
                        // unchanged.
                        val value = s.toString().toInt()
                        changeSubscriptionCheckInterval(value)
                    }catch (e: Throwable){
                        Timber.e(e, "Could not parse minutes")
                    }
                }
        })

        requireView().findViewById<MaterialCardView>(R.id.vpnLogView).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View) {
                // Opens the log screen as a separate activity, started from the card's context.
                startActivity(Intent(v.context, VpnLogActivity::class.java))
            }
        })
    }

    /**
     * Widens minutes to Long for the view model.
     */
    private fun changeSubscriptionCheckInterval(minutes: Int){
        viewModel.setSubscriptionCheckingInterval(minutes.toLong())
    }

    private fun initToolbar(){
        requireView().findViewById<MaterialToolbar>(R.id.toolbar).setNavigationOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View) {
                // The toolbar's navigation icon uses the activity's normal back handling.
                requireActivity().onBackPressed()
            }
        })
    }
}

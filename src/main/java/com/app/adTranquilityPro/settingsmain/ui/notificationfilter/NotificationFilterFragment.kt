/*
 * Shows the notification filter settings: a switch that turns the filter on or off, a list of
 * filter words laid out with a FlexboxLayoutManager, and a button that opens a dialog for adding a
 * word. User actions are forwarded to NotificationFilterViewModel, and the view model's word list
 * and add-word state are pushed back into the adapter and the button. The views are set up once in
 * onViewCreated. The two view model streams are subscribed on each resume.
 */
package com.app.adTranquilityPro.settingsmain.ui.notificationfilter

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.app.adTranquilityPro.R
import com.app.adTranquilityPro.settingsmain.ui.notificationfilter.adapter.FilterWordsAdapter
import com.app.adTranquilityPro.settingsmain.ui.notificationfilter.add.AddWordFilterDialog
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.switchmaterial.SwitchMaterial
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class NotificationFilterFragment : Fragment(R.layout.fragment_notification_filter) {

    private val vm: NotificationFilterViewModel by viewModel()
    private val adapter = FilterWordsAdapter()

    /**
     * The switch value is read from the view model before initListeners attaches the change
     * listener, so setting the stored value does not call onWordsStateChanged. Swapping these two
     * calls would report the initial value as a user change.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initToolbar()
        initSwitch()
        initListeners()
        initRecycler()
    }

    /**
     * AutoDispose ties these subscriptions to the lifecycle event opposite the one they start in,
     * which is onPause here. Each resume therefore opens one fresh pair of subscriptions instead
     * of stacking them.
     */
    override fun onResume() {
        super.onResume()
        observeWords()
        observeAddWordState()
    }

    private fun observeWords() {
        // Each emission replaces the adapter's whole list on the main thread. An error is only
        // logged, and it ends this stream until the next resume.
        vm.observeNotificationFilterWords()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe({ words ->
                adapter.items = words
            }, {
                Timber.e(it)
            })
    }

    private fun observeAddWordState() {
        vm.listenToAddWordState()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe({
                requireView().findViewById<AppCompatTextView>(R.id.addWordsTextView).apply {
                    // Any state other than AddWordState.Enabled disables the add button.
                    isEnabled = it is AddWordState.Enabled
                }
            }, {
                Timber.e(it)
            })
    }

    private fun initToolbar() {
        requireView().findViewById<MaterialToolbar>(R.id.toolbar).setNavigationOnClickListener {
            requireActivity().onBackPressed()
        }
    }

    private fun initSwitch() {
        requireView().findViewById<SwitchMaterial>(R.id.browserSwitch).apply {
            isChecked = vm.isNotificationFilterEnabled()
        }
    }

    private fun initListeners() {
        requireView().findViewById<SwitchMaterial>(R.id.browserSwitch)
            .setOnCheckedChangeListener { _, isChecked -> vm.onWordsStateChanged(isChecked) }
        requireView().findViewById<AppCompatTextView>(R.id.addWordsTextView).setOnClickListener {
            // The dialog's confirm callback hands the entered word to onWordAdded. The dialog is
            // shown through childFragmentManager under its own TAG.
            AddWordFilterDialog().apply {
                onWordConfirmed = { vm.onWordAdded(it) }
            }.show(childFragmentManager, AddWordFilterDialog.TAG)
        }
    }

    private fun initRecycler() {
        // These callbacks are set before the adapter is attached, so the show-less, show-more and
        // delete clicks reach the view model as soon as rows are bound.
        adapter.onLessClicked = { vm.onShowLessClicked() }
        adapter.onMoreClicked = { vm.onShowMoreClicked() }
        adapter.onDeleteClicked = { vm.onDeleteWord(it) }
        requireView().findViewById<RecyclerView>(R.id.recyclerWords).apply {
            itemAnimator = null
            adapter = this@NotificationFilterFragment.adapter
            layoutManager = FlexboxLayoutManager(requireContext())
        }
    }

}

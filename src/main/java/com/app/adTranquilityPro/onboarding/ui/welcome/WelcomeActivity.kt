/*
 * Shows the welcome screen: a horizontally paging carousel of slides with a dot indicator, a
 * two-color sign-in line, and a trial button. The line and the button both open the subscription
 * verification screen, in sign-in and free-trial modes. While the activity is resumed, it follows
 * a position stream from the view model to auto-scroll the carousel. Any touch on the list stops
 * that stream and asks the view model to reset its auto-scroll. The indicator follows whichever
 * slide the carousel snaps to.
 */
package com.app.adTranquilityPro.onboarding.ui.welcome

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider

import com.app.adTranquilityPro.R
import com.app.adTranquilityPro.app.extensions.createSnapScrollListener
import com.app.adTranquilityPro.onboarding.ui.view.IndicatorsView
import com.app.adTranquilityPro.subscriptions.ui.verify.VerifySubscriptionMode
import com.app.adTranquilityPro.subscriptions.ui.verify.VerifySubscriptionsActivity
import com.google.android.material.button.MaterialButton

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import org.koin.androidx.viewmodel.ext.android.getViewModel

import timber.log.Timber

class WelcomeActivity : AppCompatActivity() {

    /**
     * Unsynchronized lazy creation; it is first reached in onResume or from a touch, both on the
     * main thread.
     */
    private val viewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<WelcomeViewModel>()
    }

    /**
     * Starts out already disposed, so the first onResume can dispose it unconditionally before
     * subscribing.
     */
    private var autoScrollDisposable: Disposable = Disposable.disposed()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)
        initSignInText()
        initRecycler()
        findViewById<MaterialButton>(R.id.trialButton).setOnClickListener {
            startActivity(VerifySubscriptionsActivity.getIntent(this, VerifySubscriptionMode.FreeTrial))
        }
    }

    override fun onResume() {
        super.onResume()

        // Drops any earlier subscription so that repeated resumes never leave two streams
        // scrolling the list.
        autoScrollDisposable.dispose()
        // AutoDispose ends this subscription at the lifecycle event matching onResume, which is
        // onPause. It is also disposed by hand on a touch and at the next resume.
        autoScrollDisposable = viewModel.observeAutoScrollPosition()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(
                {
                    // Position 0 jumps without animation, while any other position scrolls
                    // smoothly to its target.
                    if (it == 0) {
                        findViewById<RecyclerView>(R.id.slidesRecyclerView).scrollToPosition(it)
                    } else {
                        findViewById<RecyclerView>(R.id.slidesRecyclerView).smoothScrollToPosition(it)
                    }
                },
                {
                    Timber.e(it)
                }
            )
    }

    override fun onPause() {
        super.onPause()
        if (isFinishing) {
            autoScrollDisposable.dispose()
        }
    }

    private fun initRecycler() {
        val recyclerView = findViewById<RecyclerView>(R.id.slidesRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        // With no item animator, item changes appear without animation.
        recyclerView.itemAnimator = null
        val adapter = WelcomeSlidesAdapter()
        recyclerView.adapter = adapter
        val snapHelper = PagerSnapHelper()
        // The snap helper makes each fling settle on a single slide, giving page-by-page movement.
        snapHelper.attachToRecyclerView(recyclerView)
        recyclerView.addOnScrollListener(
            createSnapScrollListener(snapHelper) {
                // The snapped adapter position goes through the adapter's positionToRealPosition
                // before it selects a dot, rather than being used directly.
                findViewById<IndicatorsView>(R.id.indicatorView).selectedIndex = adapter.positionToRealPosition(it)
            }
        )

        // Any touch stops auto-scroll until the next onResume subscribes again. Returning false
        // leaves the event to the list, so scrolling by hand still works.
        recyclerView.setOnTouchListener { _, _ ->
            autoScrollDisposable.dispose()
            viewModel.resetAutoScroll()
            false
        }
    }

    private fun initSignInText() {
        val signInString = SpannableString(getString(R.string.welcome_sign_in))
        val phrase1 = getString(R.string.welcome_sign_in_1)
        // Each phrase must occur in the full string, or indexOf gives -1 and an invalid span. For
        // example, "Sign in" inside "Have an account? Sign in" spans 17 to 24.
        val phrase1Index = signInString.indexOf(phrase1)
        val phrase1EndIndex = phrase1Index + phrase1.length
        val color1 = ForegroundColorSpan(
            ContextCompat.getColor(this, R.color.pigeon_post)
        )
        signInString.setSpan(color1, phrase1Index, phrase1EndIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        val phrase2 = getString(R.string.welcome_sign_in_2)
        val phrase2Index = signInString.indexOf(phrase2)
        val phrase2EndIndex = phrase2Index + phrase2.length
        val color2 = ForegroundColorSpan(
            ContextCompat.getColor(this, R.color.blue_dark)
        )
        signInString.setSpan(color2, phrase2Index, phrase2EndIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        findViewById<TextView>(R.id.sighInTextView).text = signInString

        // This line opens verification in sign-in mode, while the trial button opens it in
        // free-trial mode.
        findViewById<TextView>(R.id.sighInTextView).setOnClickListener {
            startActivity(VerifySubscriptionsActivity.getIntent(this, VerifySubscriptionMode.SignIn))
        }
    }
}

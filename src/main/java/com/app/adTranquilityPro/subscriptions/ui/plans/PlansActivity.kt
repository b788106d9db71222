/*
 * Shows the subscription plans in a swipeable pager and runs the purchase for the one the user
 * picks. onCreate loads the plans through the view model and builds a PlansAdapter whose click
 * callback calls onBuyClicked. It also keeps the dot indicator in step with the selected page. The
 * purchase subscription is kept in a field, so a new tap cancels the one before it. A verified
 * success routes to onboarding or instructions and finishes the affinity stack.
 */
package com.app.adTranquilityPro.subscriptions.ui.plans

import android.content.Intent
import android.os.Bundle
import androidx.core.view.isVisible
import androidx.viewpager.widget.ViewPager
import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.app.adTranquilityPro.R
import com.app.adTranquilityPro.app.extensions.canHandleAutoStart
import com.app.adTranquilityPro.app.extensions.showToast
import com.app.adTranquilityPro.app.ui.BaseActivity
import com.app.adTranquilityPro.billing.domain.PurchaseStatus
import com.app.adTranquilityPro.onboarding.ui.VpnOnboardingActivity
import com.app.adTranquilityPro.onboarding.ui.instructions.InstructionActivity
import com.app.adTranquilityPro.subscriptions.ui.verify.ActiveSubscriptionsInfo
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_plans.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class PlansActivity : BaseActivity() {

    private val viewModel: PlansViewModel by viewModel()
    /**
     * Starts out already disposed, so the dispose calls in onPause and onBuyClicked do nothing
     * before the first purchase, with no null check needed.
     */
    private var verifyPurchaseDisposable: Disposable = Disposable.disposed()

    private var adapter: PlansAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plans)
        loadPlans()
        initViewPager()
    }

    override fun onPause() {
        super.onPause()
        // Disposes only when the activity is finishing, so a purchase check that is under way
        // keeps running while the activity is just paused.
        if (isFinishing) {
            verifyPurchaseDisposable.dispose()
        }
    }

    private fun initViewPager() {
        pagerPlans.setPageTransformer(false, CustPagerTransformer(this))
        pagerPlans.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Keeps the highlighted dot matching the page the user swiped to.
                indicatorView.selectedIndex = position
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    private fun loadPlans() {
        // Unlike the purchase subscription, this one is disposed automatically by the lifecycle
        // scope.
        viewModel.loadPlans()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe({ plans ->
                indicatorView.isVisible = true
                indicatorView.setSelectedColor(R.color.apple)
                indicatorView.dotsCount = plans.size
                adapter = PlansAdapter(plans) {
                    onBuyClicked(it)
                }

                pagerPlans.adapter = adapter
                // Starts on the popular plan. For example, with [monthly, yearly (popular),
                // lifetime] the pager opens at index 1. With no popular plan, indexOfFirst returns
                // -1 and the pager falls back to page 0.
                var selectedIndex = plans.indexOfFirst { it.isPopular }
                if (selectedIndex < 0) {
                    selectedIndex = 0
                }
                // Passing false jumps straight to the page with no scroll animation.
                pagerPlans.setCurrentItem(selectedIndex, false)

            }, Timber::e)
    }

    private fun onBuyClicked(planInfo: PlanInfo) {
        loadingView.isVisible = true
        // Cancels any earlier purchase check, so repeated taps never run two at once.
        verifyPurchaseDisposable.dispose()
        verifyPurchaseDisposable = viewModel.buyPlan(planInfo)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                loadingView.isVisible = false

                // Of the non-success results, only a Failed status shows a toast. Any other status
                // just hides the loader.
                if (it is VerifyPurchaseData.Other) {
                    if (it.status is PurchaseStatus.Failed) {
                        showToast(R.string.plans_payment_error)
                    }
                } else if (it is VerifyPurchaseData.Success) {
                    openNextScreen(it.info)
                }
            }, {
                // On an error the loader is hidden and no message is shown.
                loadingView.isVisible = false
            })
    }

    private fun openNextScreen(info: ActiveSubscriptionsInfo) {
        // For example, privacy active, spam inactive and canHandleAutoStart false gives
        // VpnOnboarding. Privacy neither active nor paused, or spam active, gives the not-only-VPN
        // instructions. Privacy active or paused with spam inactive and canHandleAutoStart true
        // reaches the final branch.
        val nextActivity = if ((info.privacyPlanInfo.isActive || info.privacyPlanInfo.isPaused)
            && !info.spamPlanInfo.isActive
            && !canHandleAutoStart()
        ) {

            Intent(this, VpnOnboardingActivity::class.java)
        } else if ((!info.privacyPlanInfo.isActive && !info.privacyPlanInfo.isPaused)
            || info.spamPlanInfo.isActive
        ) {
            InstructionActivity.getIntentNotOnlyVpn(this)
        } else {
            InstructionActivity.getIntentHasOnlyVpn(this)
        }

        startActivity(nextActivity)
        // Finishes this activity and the ones below it in the same affinity, so Back cannot return
        // to the plans screen.
        finishAffinity()
    }

}

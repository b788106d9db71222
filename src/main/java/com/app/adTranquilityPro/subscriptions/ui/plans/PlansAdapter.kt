/*
 * Supplies one PlanView page for each PlanInfo in a ViewPager and forwards taps on a page to the
 * given listener with that page's plan. The view returned by instantiateItem also serves as the
 * page key.
 */
package com.app.adTranquilityPro.subscriptions.ui.plans

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.app.adTranquilityPro.subscriptions.ui.view.PlanView

class PlansAdapter(
    private val items: List<PlanInfo>,
    private val onPlanClickListener: (PlanInfo) -> Unit
) : PagerAdapter() {
    override fun getCount(): Int {
        return items.size
    }

    override fun isViewFromObject(view: View, item: Any): Boolean {
        // Identity works here because instantiateItem returns the view itself as the key object.
        return view == item
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        // The item is the PlanView that instantiateItem added for this position.
        container.removeView(item as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val info = items[position]
        val planView = PlanView(container.context)
        if (planView.parent != null) {
            container.removeView(planView)
        }
        container.addView(planView)
        planView.render(info)
        // The callback captures this position's info, so each page reports its own plan.
        planView.onPlanClicked = {
            onPlanClickListener.invoke(info)
        }
        return planView
    }
}

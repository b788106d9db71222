// Stands in for the kotlin-android-extensions synthetic accessors of layout activity_plans.
package kotlinx.android.synthetic.main.activity_plans

import android.app.Activity
import androidx.viewpager.widget.ViewPager
import com.app.adTranquilityPro.R
import com.app.adTranquilityPro.app.ui.views.LoadingView
import com.app.adTranquilityPro.onboarding.ui.view.IndicatorsView

val Activity.pagerPlans: ViewPager get() = findViewById(R.id.pagerPlans)
val Activity.indicatorView: IndicatorsView get() = findViewById(R.id.indicatorView)
val Activity.loadingView: LoadingView get() = findViewById(R.id.loadingView)

package com.app.adTranquilityPro.onboarding

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.app.adTranquilityPro.AppHost
import com.app.adTranquilityPro.R
import com.app.adTranquilityPro.onboarding.ui.view.IndicatorsView
import com.app.adTranquilityPro.onboarding.ui.welcome.WelcomeActivity
import com.app.adTranquilityPro.subscriptions.ui.verify.VerifySubscriptionMode
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class WelcomeTest {

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        AppHost.stop()
    }

    private fun open(): WelcomeActivity =
        AppHost.launch(Intent(RuntimeEnvironment.getApplication(), WelcomeActivity::class.java))

    @Test
    fun slidesScrollByThemselvesAndSnapThroughTheThreeLayouts() {
        val clock = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        val activity = open()
        AppHost.idleFor(300)
        val slides = activity.findViewById<RecyclerView>(R.id.slidesRecyclerView)
        val dots = activity.findViewById<IndicatorsView>(R.id.indicatorView)
        for (page in 1..3) {
            clock.advanceTimeBy(5, TimeUnit.SECONDS)
            AppHost.idleFor(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            assertEquals(page % 3, dots.selectedIndex)
            val shown = slides.findViewHolderForAdapterPosition(page)!!
            assertEquals(page % 3, shown.itemViewType)
        }
    }

    @Test
    fun trialButtonAndSignInTextOpenVerifyInTheirModes() {
        val activity = open()
        activity.findViewById<View>(R.id.trialButton).performClick()
        val trial = shadowOf(activity).nextStartedActivity
        assertEquals(VerifySubscriptionMode.FreeTrial, trial.getParcelableExtra<VerifySubscriptionMode>("arg_mode"))
        activity.findViewById<View>(R.id.sighInTextView).performClick()
        val signIn = shadowOf(activity).nextStartedActivity
        assertEquals(VerifySubscriptionMode.SignIn, signIn.getParcelableExtra<VerifySubscriptionMode>("arg_mode"))
    }
}

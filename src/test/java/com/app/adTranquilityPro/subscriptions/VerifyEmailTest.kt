package com.app.adTranquilityPro.subscriptions

import android.content.Context
import android.net.ConnectivityManager
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.app.adTranquilityPro.AppHost
import com.app.adTranquilityPro.R
import com.app.adTranquilityPro.app.repository.AppDataRepository
import com.app.adTranquilityPro.onboarding.EMAIL
import com.app.adTranquilityPro.onboarding.koin
import com.app.adTranquilityPro.subscriptions.ui.plans.PlansActivity
import com.app.adTranquilityPro.subscriptions.ui.verify.VerifySubscriptionMode
import com.app.adTranquilityPro.subscriptions.ui.verify.VerifySubscriptionsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VerifyEmailTest {

    @After
    fun tearDown() = AppHost.stop()

    private val app get() = RuntimeEnvironment.getApplication()

    private fun open(mode: VerifySubscriptionMode): VerifySubscriptionsActivity =
        AppHost.launch<VerifySubscriptionsActivity>(VerifySubscriptionsActivity.getIntent(app, mode)).also { AppHost.idleFor(300) }

    private fun VerifySubscriptionsActivity.type(email: String): View {
        findViewById<EditText>(R.id.emailEditText).setText(email)
        AppHost.idleFor(300)
        return findViewById(R.id.verifyButton)
    }

    private fun VerifySubscriptionsActivity.verify(email: String) = type(email).performClick()

    @Test
    fun signInWithRefusedEmailShowsNoSubscriptionsAndOpensPlans() {
        val activity = open(VerifySubscriptionMode.SignIn)
        assertFalse(activity.type("user@").isEnabled)
        assertTrue(activity.type(EMAIL).isEnabled)
        activity.verify(EMAIL)
        assertEquals(PlansActivity::class.java.name, AppHost.awaitNextStarted()!!.component!!.className)
        assertEquals(app.getString(R.string.welcome_no_subscriptions_error), ShadowToast.getTextOfLatestToast())
        assertEquals(EMAIL, koin<AppDataRepository>().userEmail)
    }

    @Test
    fun freeTrialRemembersTheEmailAndDoesNotAskForItAgain() {
        val activity = open(VerifySubscriptionMode.FreeTrial)
        activity.verify(EMAIL)
        assertEquals(PlansActivity::class.java.name, AppHost.awaitNextStarted()!!.component!!.className)
        assertNull(ShadowToast.getLatestToast())
        assertEquals(EMAIL, koin<AppDataRepository>().userEmail)
        activity.findViewById<View>(R.id.verifyButton).performClick()
        assertEquals(PlansActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.loadingView).visibility)
    }

    @Test
    fun withoutNetworkVerificationShowsNoInternet() {
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setActiveNetworkInfo(null)
        open(VerifySubscriptionMode.SignIn).verify(EMAIL)
        assertNull(AppHost.awaitNextStarted(2000))
        assertEquals(app.getString(R.string.error_no_internet_connection), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun footerSwapsModesAndLegalLinksOpen() {
        val activity = open(VerifySubscriptionMode.FreeTrial)
        val button = activity.findViewById<TextView>(R.id.verifyButton)
        assertEquals(app.getString(R.string.welcome_trial), button.text.toString())
        activity.findViewById<View>(R.id.footerTextView).performClick()
        assertEquals(app.getString(R.string.welcome_verify), button.text.toString())
        assertEquals(app.getString(R.string.welcome_sub_title), activity.findViewById<TextView>(R.id.subTitleTextView).text.toString())
        val terms = activity.findViewById<TextView>(R.id.termAndPrivacy)
        val opened = (terms.text as Spanned).getSpans(0, terms.text.length, ClickableSpan::class.java).map {
            it.onClick(terms)
            shadowOf(activity).nextStartedActivity.dataString
        }
        assertEquals(listOf("https://legal.example/terms-and-conditions", "https://legal.example/privacy-policy"), opened)
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            AppHost.start()
        }
    }
}

package com.app.adTranquilityPro.subscriptions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.app.adTranquilityPro.AppHost
import com.app.adTranquilityPro.R
import com.app.adTranquilityPro.app.repository.AppDataRepository
import com.app.adTranquilityPro.billing.domain.AppBillingClient
import com.app.adTranquilityPro.billing.domain.BillingInteractor
import com.app.adTranquilityPro.onboarding.EMAIL
import com.app.adTranquilityPro.onboarding.installManifestProviders
import com.app.adTranquilityPro.onboarding.koin
import com.app.adTranquilityPro.onboarding.screen
import com.app.adTranquilityPro.onboarding.ui.instructions.InstructionActivity
import com.app.adTranquilityPro.onboarding.ui.view.IndicatorsView
import com.app.adTranquilityPro.onboarding.ui.welcome.WelcomeActivity
import com.app.adTranquilityPro.subscriptions.db.SubscriptionsPreferences
import com.app.adTranquilityPro.subscriptions.ui.plans.PlansActivity
import com.app.adTranquilityPro.subscriptions.ui.verify.VerifySubscriptionMode
import com.app.adTranquilityPro.subscriptions.ui.verify.VerifySubscriptionsActivity
import com.app.adTranquilityPro.subscriptions.ui.view.PlanView
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.FuelManager
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SubscriptionScreensTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        installManifestProviders()
        BillingClient.registerCatalogue(listOf(
            SkuDetails("spam.privacy.shield.3month", "subs", 29_990_000, "USD", "P3M", "P3D"),
            SkuDetails("spam.privacy.shield.weekly", "subs", 2_990_000, "USD", "P1W"),
            SkuDetails("spam.privacy.shield.1month", "subs", 9_990_000, "USD", "P1M"),
            SkuDetails("other.app.sku", "subs", 1_000_000, "USD", "P1M")
        ))
    }

    @After
    fun tearDown() {
        BillingClient.registerCatalogue(emptyList())
        BillingClient.setPurchaseForTest(null)
        AppHost.stop()
    }

    private fun open(): PlansActivity =
        AppHost.launch<PlansActivity>(Intent(app, PlansActivity::class.java)).also { AppHost.idleFor(500) }

    private fun PlansActivity.pages(): List<PlanView> {
        val pager = findViewById<ViewPager>(R.id.pagerPlans)
        return (0 until pager.childCount).map { pager.getChildAt(it) as PlanView }.sortedBy { it.left }
    }

    private fun PlanView.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun PlansActivity.buyPopular() {
        pages()[1].findViewById<View>(R.id.choosePlanView).performClick()
        Thread.sleep(300)
    }

    @Test
    fun plansComeFromTheCatalogueAndUnpaidOrFailedPurchaseStaysOnThem() {
        val activity = open()
        assertEquals(1, activity.findViewById<ViewPager>(R.id.pagerPlans).currentItem)
        assertEquals(3, activity.findViewById<IndicatorsView>(R.id.indicatorView).dotsCount)
        val (week, popular, month) = activity.pages()
        assertEquals("2.99 USD", week.text(R.id.priceTextView))
        assertEquals(listOf("3 months", "29.99 USD", "39.89 USD", "Renews every 3 months"),
            listOf(R.id.subTitleTextView, R.id.priceTextView, R.id.oldPriceTextView, R.id.offerTextView).map { popular.text(it) })
        assertEquals(View.VISIBLE, popular.findViewById<View>(R.id.popularView).visibility)
        assertEquals(listOf("9.99 USD", "10.99 USD"), listOf(month.text(R.id.priceTextView), month.text(R.id.oldPriceTextView)))
        activity.buyPopular()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.loadingView).visibility)
        AppHost.idleFor(300)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.loadingView).visibility)
        assertNull(shadowOf(activity).nextStartedActivity)
        assertNull(ShadowToast.getLatestToast())
        activity.buyPopular()
        koin<AppBillingClient>().onPurchasesUpdated(BillingResult(BillingClient.BillingResponseCode.ERROR), null)
        AppHost.idleFor(300)
        assertEquals(app.getString(R.string.plans_payment_error), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun boughtPlanIsVerifiedAndLeadsToTheNextScreen() {
        val activity = open()
        koin<AppDataRepository>().userEmail = EMAIL
        BillingClient.setPurchaseForTest(Purchase("spam.privacy.shield.3month", "t1"))
        activity.buyPopular()
        val next = AppHost.awaitNextStarted()!!
        assertEquals(InstructionActivity::class.java.name, next.screen())
        assertEquals(false, next.getBooleanExtra("arg_has_only_vpn_plan", true))
        assertFalse(koin<SubscriptionsPreferences>().isUserSubscriptionActive)
    }

    @Test
    fun purchaseVerificationReachesTheBackendWithoutAReferrerAndIsSkippedWithoutEmail() {
        val purchases = listOf(Purchase("spam.privacy.shield.weekly", "t2"))
        koin<BillingInteractor>().verifyPurchase(purchases).test().assertComplete()
        koin<AppDataRepository>().userEmail = EMAIL
        val sent = koin<BillingInteractor>().verifyPurchase(purchases).test()
        while (sent.values().isEmpty() && !sent.await(50, java.util.concurrent.TimeUnit.MILLISECONDS)) AppHost.idleFor(50)
        sent.assertError { it is FuelError && it.response.statusCode in 400..401 }
    }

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
        assertEquals(PlansActivity::class.java.name, AppHost.awaitNextStarted()!!.screen())
        assertEquals(app.getString(R.string.welcome_no_subscriptions_error), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun refusedEmailStaysRefusedWithTheBackendUnreachableAndSplashOpensWelcome() {
        open(VerifySubscriptionMode.SignIn).verify(EMAIL)
        assertEquals(PlansActivity::class.java.name, AppHost.awaitNextStarted()!!.screen())
        FuelManager.instance.basePath = "http://127.0.0.1:9/"
        open(VerifySubscriptionMode.SignIn).verify(EMAIL)
        assertEquals(PlansActivity::class.java.name, AppHost.awaitNextStarted()!!.screen())
        assertFalse(koin<SubscriptionsPreferences>().isUserSubscriptionActive)
        AppHost.launch<Activity>(AppHost.launcherIntent())
        assertEquals(WelcomeActivity::class.java.name, AppHost.awaitNextStarted(3000)!!.screen())
    }

    @Test
    fun freeTrialRemembersTheEmailAndDoesNotAskForItAgain() {
        val activity = open(VerifySubscriptionMode.FreeTrial)
        activity.verify(EMAIL)
        assertEquals(PlansActivity::class.java.name, AppHost.awaitNextStarted()!!.screen())
        assertNull(ShadowToast.getLatestToast())
        assertEquals(EMAIL, koin<AppDataRepository>().userEmail)
        activity.findViewById<View>(R.id.verifyButton).performClick()
        assertEquals(PlansActivity::class.java.name, shadowOf(activity).nextStartedActivity.screen())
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

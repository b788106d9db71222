package com.app.adTranquilityPro.main

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.app.adTranquilityPro.AppHost
import com.app.adTranquilityPro.R
import com.app.adTranquilityPro.app.ui.main.MainActivity
import kotlinx.android.synthetic.main.activity_main.*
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
class MainConfirmEmailTest {

    @After
    fun tearDown() = AppHost.stop()

    private fun confirm(main: MainActivity, email: String): String {
        main.buttonChangeBlockState.performClick()
        AppHost.idleFor(300)
        val dialog = (main.supportFragmentManager.findFragmentByTag("ConfirmSubscriptionDialog") as DialogFragment).dialog!!
        val button = dialog.findViewById<Button>(R.id.confirmButton)
        dialog.findViewById<EditText>(R.id.emailEditText).setText("not-an-email")
        assertFalse(button.isEnabled)
        dialog.findViewById<EditText>(R.id.emailEditText).setText(email)
        assertTrue(button.isEnabled)
        button.performClick()
        AppHost.idleFor(1500)
        assertNull(main.supportFragmentManager.findFragmentByTag("ConfirmSubscriptionDialog"))
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun protectionButtonWithoutSubscriptionAsksEmailAndReportsRefusalOrNoInternet() {
        val app = RuntimeEnvironment.getApplication()
        val main = AppHost.launch<MainActivity>(Intent(app, MainActivity::class.java))
        AppHost.idleFor(400)
        assertEquals(app.getString(R.string.error_subscription_not_found), confirm(main, "user@example.com"))
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        assertEquals(app.getString(R.string.error_no_internet_connection), confirm(main, "user@example.com"))
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            AppHost.start()
        }
    }
}

package com.app.adTranquilityPro

import android.app.Activity
import android.content.Intent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The start command (README): launches the launcher activity as Android would and follows the screens it opens. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @After
    fun tearDown() = AppHost.stop()

    @Test
    fun newInstallStartsOnSplashAndLandsOnWelcome() {
        val screens = mutableListOf<String>()
        var intent: Intent? = AppHost.launcherIntent()
        while (intent != null && screens.size < 5) {
            val activity = AppHost.launch<Activity>(intent)
            screens += activity.javaClass.simpleName
            println("screen: ${activity.javaClass.name}")
            AppHost.visibleTexts(activity).forEach { println("  $it") }
            intent = AppHost.awaitNextStarted(3000)
        }
        assertEquals(listOf("SplashActivity", "WelcomeActivity"), screens)
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            AppHost.start()
        }
    }
}

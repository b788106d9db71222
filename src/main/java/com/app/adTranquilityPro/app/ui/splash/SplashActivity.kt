/*
 * Shows the splash layout, reads an optional "action" string from the launching intent, and asks
 * the view model for the user's status on an IO thread. The result arrives on the main thread and
 * chooses the next screen, which gets the action string on the welcome and main paths. Errors are
 * only logged, so no navigation happens.
 */
package com.app.adTranquilityPro.app.ui.splash

import android.content.Intent
import android.os.Bundle

import com.app.adTranquilityPro.R
import com.app.adTranquilityPro.app.ui.BaseActivity
import com.app.adTranquilityPro.app.ui.main.MainActivity
import com.app.adTranquilityPro.onboarding.ui.instructions.InstructionActivity
import com.app.adTranquilityPro.onboarding.ui.welcome.WelcomeActivity

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

import org.koin.androidx.viewmodel.ext.android.viewModel

import timber.log.Timber

class SplashActivity : BaseActivity() {

    private val viewModel: SplashViewModel by viewModel()

    companion object {
        private const val KEY_ACTION = "action"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_splash_screen)

        // Falls back to an empty string when no action extra is present, so the forwarded extra is
        // never null.
        val pushAction = intent.extras?.getString(KEY_ACTION) ?: intent.getStringExtra(KEY_ACTION) ?: ""
        checkUserStatusWithDelay(pushAction)
    }

    private fun checkUserStatusWithDelay(pushAction: String) {
        val disposable = viewModel.checkUserStatusWithDelay()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                when (it) {
                    is UserStatus.UnknownUser, is UserStatus.SubscriptionEnded -> {
                        openNextScreen(WelcomeActivity::class.java, pushAction)
                    }

                    is UserStatus.LoggedInUser -> {
                        openNextScreen(MainActivity::class.java, pushAction)
                    }

                    is UserStatus.NoNotificationPermissions -> {
                        // The instruction screen gets no push action; only the welcome and main
                        // paths forward it.
                        startActivity(InstructionActivity.getIntentNotOnlyVpn(this))
                        finishAffinity()
                    }
                }
            }, {
                Timber.e(it)
            })
        // Added to the inherited compositeDisposable, which holds the subscription from here on.
        compositeDisposable.add(disposable)
    }

    private fun openNextScreen(activityClass: Class<*>, pushAction: String) {
        val intent = Intent(this, activityClass).apply {
            putExtra(KEY_ACTION, pushAction)
        }
        startActivity(intent)
        // finishAffinity closes this activity and those below it in the task, so back does not
        // return to the splash.
        finishAffinity()
    }
}

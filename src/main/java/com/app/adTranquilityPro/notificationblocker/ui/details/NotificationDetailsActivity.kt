/*
 * Shows one stored notification, chosen by a database id passed in the launching intent, and lets
 * the user delete it. getIntent builds that intent, and the id is read when the view model is
 * first created and handed to it as a Koin parameter. onCreate sets up the toolbar and subscribes
 * to the view model's Maybe, rendering the app name, icon, date and text on the main thread. The
 * delete menu item opens a confirmation dialog. Confirming runs the delete Completable and closes
 * the screen whether it succeeds or fails.
 */
package com.app.adTranquilityPro.notificationblocker.ui.details

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider

import com.afollestad.materialdialogs.MaterialDialog
import com.app.adTranquilityPro.R
import com.app.adTranquilityPro.app.extensions.toNotificationDetailsFormat
import com.app.adTranquilityPro.app.ui.BaseActivity
import com.app.adTranquilityPro.notificationblocker.domain.Notification
import com.app.adTranquilityPro.notificationblocker.extensions.getAppNameByPackage
import com.app.adTranquilityPro.notificationblocker.ui.setAppIconByPackage

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_notification_details.*

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

import timber.log.Timber

class NotificationDetailsActivity : BaseActivity() {

    companion object {
        private const val ARG_NOTIFICATION_ID = "arg_notification_id"

        /**
         * Callers pass the notification's database id, which the view model later uses for both
         * loading and deleting.
         */
        fun getIntent(context: Context, notificationDatabaseId: Long): Intent {
            val intent = Intent(context, NotificationDetailsActivity::class.java)
            intent.putExtra(ARG_NOTIFICATION_ID, notificationDatabaseId)
            return intent
        }
    }

    /**
     * Read lazily on first access, when the intent is available; a missing extra yields -1, which
     * is passed on unchanged.
     */
    private val viewModel: NotificationDetailsViewModel by viewModel {
        val notificationId = intent?.getLongExtra(ARG_NOTIFICATION_ID, -1L) ?: -1L
        parametersOf(notificationId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_details)
        initToolbar()
        getNotificationDetails()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_notification_details, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_delete -> {
                showDeleteConfirmationDialog()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Work runs on the io scheduler and results arrive on the main thread. AutoDispose drops the
     * subscription at the matching lifecycle end, so nothing renders after destroy. An empty Maybe
     * renders nothing.
     */
    private fun getNotificationDetails() {
        viewModel.getNotificationDetails()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(::renderNotificationDetails, Timber::e)
    }

    private fun initToolbar() {
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { finish() }
    }

    private fun showDeleteConfirmationDialog() {
        MaterialDialog(this).show {
            cornerRadius(16f)
            title(R.string.delete_dialog_title)
            message(R.string.delete_dialog_text)
            // Neither back press nor outside taps close the dialog, so only its two buttons
            // dismiss it.
            cancelable(false)
            cancelOnTouchOutside(false)
            positiveButton(R.string.delete_dialog_yes) {
                it.dismiss()
                onDeleteNotificationConfirmed()
            }
            negativeButton(R.string.delete_dialog_no) {
                it.dismiss()
            }
        }
    }

    /**
     * Both success and failure close the screen; a failure is only logged.
     */
    private fun onDeleteNotificationConfirmed() {
        viewModel.deleteNotification()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable<Any>(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(
                { finish() },
                { error ->
                    Timber.e(error)
                    finish()
                }
            )
    }

    private fun renderNotificationDetails(notification: Notification) {
        // A null package name becomes an empty string, so the icon lookup below fails and is
        // logged rather than thrown.
        val appName = getAppNameByPackage(notification.packageName ?: "")

        title = appName

        notificationDateTextView.text = notification.postedTimeMillis.toNotificationDetailsFormat()
        appNameTextView.text = appName
        appIconImageView.setAppIconByPackage(notification.packageName ?: "")
        notificationTextTextView.text = notification.message
    }
}

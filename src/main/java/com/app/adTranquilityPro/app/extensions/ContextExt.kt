/*
 * Context helpers for toasts, dp/px conversion, service checks, restarting the Notifications
 * component and emailing support. toggleNotificationBlockerServiceIfNeeded combines
 * isServiceRunning and hasNotificationBlockerPermission, and acts only when the service is down
 * while the app holds notification listener access.
 */
package com.app.adTranquilityPro.app.extensions

import android.app.ActivityManager
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.Toast

import androidx.core.app.NotificationManagerCompat

import com.app.adTranquilityPro.R
import com.app.notificationblocker.services.Notifications

    private const val SUPPORT_EMAIL = "support@mail.example"

    fun Context.showToast(text: String, duration: Int = Toast.LENGTH_SHORT) {
        Toast.makeText(this, text, duration).show()
    }

    fun Context.showToast(text: Int, duration: Int = Toast.LENGTH_SHORT) {
        Toast.makeText(this, text, duration).show()
    }

    /**
     * Multiplies by the screen density, so at density 2.0, 8 dp gives 16 px. pxToDp divides by the
     * same factor.
     */
    fun Context.dpToPx(dp: Float) = dp * resources.displayMetrics.density

    fun Context.pxToDp(px: Float) = px / resources.displayMetrics.density

    inline fun <reified T : Service> Context.isServiceRunning(): Boolean {
        val className = ComponentName(this, T::class.java)
        val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Matches on the full component name, so only the exact class T counts.
        return manager.getRunningServices(Integer.MAX_VALUE).any { it.service == className }
    }

    fun Context.hasNotificationBlockerPermission() =
        NotificationManagerCompat.getEnabledListenerPackages(this).contains(packageName)

    fun Context.toggleNotificationBlockerServiceIfNeeded() {
        val isRunning = isServiceRunning<Notifications>()

        if (!isRunning && hasNotificationBlockerPermission()) {
            val componentName = ComponentName(this, Notifications::class.java)
            // Disabling and then re-enabling the component makes the system treat it as newly
            // enabled, so it can bind it again. DONT_KILL_APP keeps the app process alive through
            // both changes.
            packageManager.setComponentEnabledSetting(
                componentName,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )

            packageManager.setComponentEnabledSetting(
                componentName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP
            )
        }
    }

    fun Context.writeToSupport() {
        val intent = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto:")

            val address = arrayOf(SUPPORT_EMAIL)
            putExtra(Intent.EXTRA_EMAIL, address)
            putExtra(Intent.EXTRA_TEXT, "Sent from AdTranquility app\n")
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        // ACTION_SENDTO with a mailto URI targets email apps. If no app resolves the intent,
        // nothing is shown.
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(Intent.createChooser(intent, getString(R.string.send_via)))
        }
    }

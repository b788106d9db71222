/*
 * Shows an installed app's icon in an ImageView by package name; lookup failures are logged, not
 * thrown.
 */
package com.app.adTranquilityPro.notificationblocker.ui

import android.widget.ImageView
import timber.log.Timber

fun ImageView.setAppIconByPackage(
    packageName: String
) {
    runCatching {
        val icon = context.packageManager.getApplicationIcon(packageName)
        this.setImageDrawable(icon)
    }.onFailure(Timber::e)
}

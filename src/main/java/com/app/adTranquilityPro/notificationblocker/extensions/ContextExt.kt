/*
 * Looks up an installed app's display label by package name. If the lookup throws, for example for
 * a missing package, it logs the error and returns "".
 */
package com.app.adTranquilityPro.notificationblocker.extensions

import android.content.Context
import android.content.pm.PackageManager
import timber.log.Timber

fun Context.getAppNameByPackage(packageName: String): String{
    return try {
        packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)).toString()
    }catch (e: Exception){
        Timber.e(e)
        ""
    }
}

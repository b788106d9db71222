// Stand-in for Google Play services' ProviderInstaller (com.google.android.gms.security), which no
// reachable registry serves: the platform's own security provider is used, so it reports installed.
package com.google.android.gms.security

import android.content.Context
import android.content.Intent

object ProviderInstaller {
    interface ProviderInstallListener {
        fun onProviderInstalled()
        fun onProviderInstallFailed(errorCode: Int, recoveryIntent: Intent?)
    }

    @JvmStatic fun installIfNeededAsync(context: Context, listener: ProviderInstallListener) = listener.onProviderInstalled()
}

/*
 * Listens for the Play services security provider install. On success it builds a TLSv1.2
 * SSLContext and creates an engine, logging any throwable; on failure it only logs.
 */
package com.app.adTranquilityPro

import android.content.Intent
import com.google.android.gms.security.ProviderInstaller
import javax.net.ssl.SSLContext
import timber.log.Timber

class AdTranquilityAppSetupSslClosure internal constructor() : ProviderInstaller.ProviderInstallListener {

    override fun onProviderInstalled() {
        try {
            SSLContext.getInstance("TLSv1.2").apply {
                // Null arguments select the default key managers, trust managers and random
                // source.
                init(null, null, null)
                createSSLEngine()
            }
        } catch (e: Throwable) {
            Timber.e(e, "Could not setup ssl")
        }
    }

    override fun onProviderInstallFailed(errorCode: Int, recoveryIntent: Intent?) {
        Timber.e("Could not setup ssl")
    }
}

/*
 * Runs logging setup at app creation by planting ReleaseTree, so Timber output is dropped.
 */
package com.app.adTranquilityPro

import android.app.Application
import timber.log.Timber

object DebugDependencies {

    fun initOnAppCreateDependencies(app: Application) {
        setupTimber()
    }

    private fun setupTimber() {
        Timber.plant(ReleaseTree())
    }
}

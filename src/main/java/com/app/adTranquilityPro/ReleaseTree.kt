/*
 * A Timber tree planted by DebugDependencies; its log override has no body.
 */
package com.app.adTranquilityPro

import timber.log.Timber

class ReleaseTree : Timber.Tree() {

    // Discards all log output.
    override fun log(
        priority: Int,
        tag: String?,
        message: String,
        throwable: Throwable?,
    ) {
    }
}

// Stand-in for Firebase's app object (com.google.firebase), which no reachable registry serves. The
// application calls initializeApp once (the real SDK does it at start-up); the other stand-ins use its context.
package com.google.firebase

import android.content.Context

class FirebaseApp private constructor(val applicationContext: Context) {
    companion object {
        private var default: FirebaseApp? = null

        @JvmStatic fun initializeApp(context: Context): FirebaseApp =
            FirebaseApp(context.applicationContext).also { default = it }

        @JvmStatic fun getInstance(): FirebaseApp =
            checkNotNull(default) { "FirebaseApp.initializeApp(context) was not called" }
    }
}

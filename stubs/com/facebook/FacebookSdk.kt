// Stand-in for the Facebook SDK (com.facebook, com.facebook.appevents), an ad/attribution service that
// can't be had here. The application calls sdkInitialize once (the real SDK does it at start-up);
// app events are dropped.
package com.facebook

import android.content.Context

object FacebookSdk {
    private var context: Context? = null

    @JvmStatic fun sdkInitialize(context: Context) {
        this.context = context.applicationContext
    }

    @JvmStatic fun getApplicationContext(): Context = checkNotNull(context) { "FacebookSdk.sdkInitialize was not called" }
}

// Stand-in for the Facebook SDK's app-event logger (com.facebook.appevents), an ad service that can't be
// had here: nothing calls the logger.
package com.facebook.appevents

import android.content.Context

class AppEventsLogger private constructor() {
    companion object {
        @JvmStatic fun newLogger(context: Context) = AppEventsLogger()
    }
}

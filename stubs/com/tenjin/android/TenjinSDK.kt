// Stand-in for the Tenjin SDK (com.tenjin.android), an attribution service that can't be had here:
// connecting and events do nothing.
package com.tenjin.android

import android.content.Context

class TenjinSDK private constructor() {
    fun connect() {}

    fun eventWithName(name: String) {}

    fun eventWithNameAndValue(name: String, value: String) {}

    fun eventWithNameAndValue(name: String, value: Int) {}

    companion object {
        private val instance = TenjinSDK()

        @JvmStatic fun getInstance(context: Context, apiKey: String) = instance
    }
}

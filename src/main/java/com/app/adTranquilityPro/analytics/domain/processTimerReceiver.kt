/*
 * Defines a broadcast receiver whose onReceive ignores its context and intent and returns at once.
 */
package com.app.adTranquilityPro.analytics.domain

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class processTimerReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
    }

}

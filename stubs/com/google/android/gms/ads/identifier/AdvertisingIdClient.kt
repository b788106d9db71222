// Stand-in for Google Play services' advertising ID (com.google.android.gms.ads.identifier), which no
// reachable registry serves. With no ad service, it answers as for a user who opted out of ad tracking.
package com.google.android.gms.ads.identifier

import android.content.Context

object AdvertisingIdClient {
    class Info(val id: String, val isLimitAdTrackingEnabled: Boolean)

    @JvmStatic fun getAdvertisingIdInfo(context: Context) = Info("00000000-0000-0000-0000-000000000000", true)
}

// Stand-in for AppsFlyer's conversion listener (com.appsflyer), an attribution service that can't be had
// here: the interface the app implements; nothing calls it.
package com.appsflyer

interface AppsFlyerConversionListener {
    fun onConversionDataSuccess(data: MutableMap<String, Any>?)
    fun onConversionDataFail(error: String?)
    fun onAppOpenAttribution(data: MutableMap<String, String>?)
    fun onAttributionFailure(error: String?)
}

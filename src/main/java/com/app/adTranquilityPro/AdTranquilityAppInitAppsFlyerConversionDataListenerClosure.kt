/*
 * AppsFlyer conversion listener whose four callbacks have empty bodies, so conversion and
 * attribution results are received and ignored, whether they succeed or fail.
 */
package com.app.adTranquilityPro

import com.appsflyer.AppsFlyerConversionListener

class AdTranquilityAppInitAppsFlyerConversionDataListenerClosure internal constructor() : AppsFlyerConversionListener {

	override fun onConversionDataSuccess(data: MutableMap<String, Any>?) {}
	override fun onConversionDataFail(error: String?) {}
	override fun onAppOpenAttribution(data: MutableMap<String, String>?) {}
	override fun onAttributionFailure(error: String?) {}
}

/*
 * Fetches an account's subscription state by sending its email in an HTTP GET and parsing the JSON
 * reply with Gson into a VerifyEmailSubscriptionResponse. The result is returned as an RxJava 3
 * Single.
 */
package com.app.adTranquilityPro.subscriptions.api

import com.app.adTranquilityPro.app.extensions.toV3Single
import com.app.adTranquilityPro.subscriptions.api.response.VerifyEmailSubscriptionResponse
import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.fuel.rx.rxResponseObject
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.rxjava3.core.Single
import java.io.Reader

class RestSubscriptionApi : SubscriptionApi {

	/**
	 * The email travels as the query parameter "email", not in a body.
	 */
	override fun hasActiveSubscription(email: String): Single<VerifyEmailSubscriptionResponse> {
		val googleGson = Gson()
		return "/api/v2/users/subscriptions".httpGet(listOf("email" to email)).apply {
			// Any existing headers are cleared first, so Content-type is the only header this code
			// sets.
			this.headers.clear()
			this.request.appendHeader("Content-type", "application/json")
		}.rxResponseObject(object : ResponseDeserializable<VerifyEmailSubscriptionResponse> {
			override fun deserialize(reader: Reader): VerifyEmailSubscriptionResponse {
				// The TypeToken gives Gson the full response type to build from the reader.
				val type = object : TypeToken<VerifyEmailSubscriptionResponse>() {}.type
				return googleGson.fromJson(reader, type)
			}
		}).toV3Single()
	}

}

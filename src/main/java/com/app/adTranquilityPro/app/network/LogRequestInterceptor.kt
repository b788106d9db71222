/*
 * Fuel request interceptor that logs each outgoing request under the OkHttp tag, then hands it
 * unchanged onward.
 */
package com.app.adTranquilityPro.app.network

import android.util.Log

import com.github.kittinunf.fuel.core.Request

object LogRequestInterceptor : ((Request) -> Request) -> ((Request) -> Request) {
    override fun invoke(next: (Request) -> Request): (Request) -> Request = { r: Request ->
        Log.d("OkHttp", r.toString())
        next.invoke(r)
    }
}

/*
 * Fuel response interceptor that logs each response under the OkHttp tag, then passes the request
 * and response unchanged to the next handler.
 */
package com.app.adTranquilityPro.app.network

import android.util.Log

import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response

object LogResponseInterceptor : ((Request, Response) -> Response) -> ((Request, Response) -> Response) {
    override fun invoke(next: (Request, Response) -> Response): (Request, Response) -> Response =
        { req: Request, res: Response ->
            Log.d("OkHttp", res.toString())
            next.invoke(req, res)
        }
}

/*
 * Fetches VPN configurations with a GET on a relative path, decodes the JSON body into
 * VpnConfigsResponse with a new Gson, and converts the result to an RxJava 3 Single.
 */
package com.app.adTranquilityPro.vpn.api

import com.app.adTranquilityPro.app.extensions.toV3Single
import com.app.adTranquilityPro.vpn.api.response.VpnConfigsResponse
import com.github.kittinunf.fuel.gson.gsonDeserializer
import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.fuel.rx.rxResponseObject
import com.google.gson.Gson
import io.reactivex.rxjava3.core.Single

class RestVpnApi : VpnApi {
    override fun getVpnConfigs(): Single<VpnConfigsResponse> {
        return "/api/v1/users/vpn".httpGet()
            .rxResponseObject(gsonDeserializer<VpnConfigsResponse>(Gson()))
            .toV3Single()
    }
}

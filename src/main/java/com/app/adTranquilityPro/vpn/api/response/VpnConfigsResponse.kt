/*
 * Server reply carrying a status string, a message and the configuration list; the companion
 * constants name the success and failed status values.
 */
package com.app.adTranquilityPro.vpn.api.response

data class VpnConfigsResponse(
    @Status val status: String,
    val message: String,
    val configs: List<VpnConfigResponse>
) {
    @Retention(AnnotationRetention.RUNTIME)
    annotation class Status

    companion object {
        const val STATUS_SUCCESS = "success"
        const val STATUS_FAILED = "failed"
    }
}

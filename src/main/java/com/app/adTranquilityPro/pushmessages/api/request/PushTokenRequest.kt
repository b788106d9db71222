/*
 * Request body pairing an email with a push token; Gson serializes it as JSON with keys email and
 * token.
 */
package com.app.adTranquilityPro.pushmessages.api.request

data class PushTokenRequest(
    val email: String,
    val token: String
)

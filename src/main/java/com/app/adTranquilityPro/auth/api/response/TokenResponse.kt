/*
 * Carries a message string and a token string as one immutable value.
 */
package com.app.adTranquilityPro.auth.api.response

data class TokenResponse(
    val message: String,
    val token: String
)

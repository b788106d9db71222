/*
 * Reduces a token response to just its token string for callers.
 */
package com.app.adTranquilityPro.auth.domain

import com.app.adTranquilityPro.auth.api.response.TokenResponse

class TokenConverter {
    fun fromRemote(response: TokenResponse): String {
        return response.token
    }
}

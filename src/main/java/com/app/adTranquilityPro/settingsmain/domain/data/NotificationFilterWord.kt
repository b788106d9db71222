/*
 * Domain form of a stored filter word: its database id and text.
 */
package com.app.adTranquilityPro.settingsmain.domain.data

data class NotificationFilterWord(
    val id: Long,
    val word: String
)

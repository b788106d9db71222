/*
 * Holds two text values as strings, compared by value as a data class.
 */
package com.app.adTranquilityPro.app.ui.data

data class SavedTimeData(
    val blockedNotifications: String,
    val savedTime: String,
)

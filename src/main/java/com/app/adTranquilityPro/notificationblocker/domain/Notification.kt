/*
 * Domain notification; id defaults to -1 and both timestamps to 0 when not supplied.
 */
package com.app.adTranquilityPro.notificationblocker.domain

data class Notification(
    val id: Long = -1L,
    val packageName: String?,
    val title: String?,
    val message: String?,
    val postedTimeMillis: Long = 0,
    val systemTimeMillis: Long = 0,
    val fullInfoJson: String? = null,
)

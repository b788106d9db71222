/*
 * Formats epoch-millisecond Long values as strings with SimpleDateFormat, and the constants are
 * patterns for the notification list and details. A formatting error in toReadableDuration or
 * toReadableFormat gives an empty string.
 */
package com.app.adTranquilityPro.app.extensions

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

    const val NOTIFICATION_LIST_FORMAT = "MMM dd, yyyy"
    const val NOTIFICATION_LIST_TODAY_FORMAT = "HH:mm"
    const val NOTIFICATION_LIST_DIVIDER_FORMAT = "EEE, dd MMMM"
    const val NOTIFICATION_DETAILS_FORMAT = "EEE, dd MMMM, HH:mm"

    fun Long.toReadableDuration(): String {
        val oneHourInMs = 1000L * 60L * 60L
        // From one hour up, the whole hours go into the pattern as literal digits. 3,725,000 ms
        // gives "01:mm:ss" and then "01:02:05", while 125,000 ms gives "02:05".
        val pattern = if (this < oneHourInMs) "mm:ss" else "%02d:mm:ss".format(this / oneHourInMs)

        val format = SimpleDateFormat(pattern)
        // GMT+0 keeps the local time zone offset out of the minutes.
        format.timeZone = TimeZone.getTimeZone("GMT+0")
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = this

        return try {
            format.format(calendar.time)
        } catch (e: Exception) {
            ""
        }
    }

    fun Long.toReadableFormat(pattern: String): String {
        val format = SimpleDateFormat(pattern)
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = this

        return try {
            format.format(calendar.time)
        } catch (e: Exception) {
            ""
        }
    }

    fun Long.toNotificationDetailsFormat(): String {
        val dateFormat = SimpleDateFormat(NOTIFICATION_DETAILS_FORMAT, Locale.getDefault())
        val notificationDate = Date(this)

        return dateFormat.format(notificationDate)
    }

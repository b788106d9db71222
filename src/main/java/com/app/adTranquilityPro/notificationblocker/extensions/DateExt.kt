package com.app.adTranquilityPro.notificationblocker.extensions

import java.util.Calendar

/**
 * @return true, if date [firstDateTimestamp]  and [secondDateTimestamp] are belong to the same day
 */
fun areDatesFromSameDay(firstDateTimestamp: Long, secondDateTimestamp: Long): Boolean {
    val calendar1 = Calendar.getInstance()
    calendar1.timeInMillis = firstDateTimestamp

    val calendar2 = Calendar.getInstance()
    calendar2.timeInMillis = secondDateTimestamp

    val sameYear = calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
    val sameDay = calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR)

    return sameYear && sameDay
}

/*
 * Formats saved seconds as an hours-and-minutes string resource and formats a notification count
 * with US digit grouping, using a Context injected through Koin.
 */
package com.app.adTranquilityPro.app.ui.util

import android.content.Context
import com.app.adTranquilityPro.R
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.text.NumberFormat
import java.util.Locale
import java.util.concurrent.TimeUnit

object SavedTimeFormatter : KoinComponent {
    private val context: Context by inject()

    fun formatSavedTime(savedSeconds: Long): String {
        val timeMillis = TimeUnit.SECONDS.toMillis(savedSeconds)

        val hours = TimeUnit.MILLISECONDS.toHours(timeMillis)
        // Minutes come from what remains after whole hours, so 3725 s gives 1 h and 2 min, and
        // leftover seconds are dropped.
        val minutes = TimeUnit.MILLISECONDS.toMinutes(
            timeMillis - TimeUnit.HOURS.toMillis(hours)
        )

        return context.getString(R.string.main_time_saved_value, hours, minutes)
    }

    fun formatBlockedNotifications(count: Int): String {
        return NumberFormat.getInstance(Locale.US).format(count.toLong())
    }
}

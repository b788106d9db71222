/*
 * Turns a subscription info response into one of seven status cases, each carrying an in-app flag
 * and a parsed due date. fromInfo picks the case from the exact status text, and parseDate reads
 * the due date with one shared formatter, giving null when parsing fails. The cases feed getTitle
 * for display text and the isActive, isCancelled and isPaused checks; isActive is true only for
 * Active, Trial and PastDue.
 */
package com.app.adTranquilityPro.subscriptions.domain

import android.content.Context
import com.app.adTranquilityPro.R
import com.app.adTranquilityPro.subscriptions.api.response.SubscriptionInfoResponse
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

sealed class SubscriptionStatus {
    abstract val dueDate: Date?
    abstract val inApp: Boolean

    companion object{
        private val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())

        /**
         * Maps the status string of the response to a subscription status;
         * unknown or missing values give [Unknown].
         */
        fun fromInfo(info: SubscriptionInfoResponse?): SubscriptionStatus {
            if (info == null) return Unknown
            // Matching is exact and case-sensitive, so "Active" or "past_due" fall through to
            // Unknown; a missing inApp becomes false.
            return when (info.status ?: "") {
                "active" -> Active(info.inApp ?: false, parseDate(info.dueDate ?: ""))
                "trial" -> Trial(info.inApp ?: false, parseDate(info.dueDate ?: ""))
                "past-due" -> PastDue(info.inApp ?: false, parseDate(info.dueDate ?: ""))
                "cancelled" -> Cancelled(info.inApp ?: false, parseDate(info.dueDate ?: ""))
                "inactive" -> Inactive(info.inApp ?: false, parseDate(info.dueDate ?: ""))
                "paused" -> Paused(info.inApp ?: false, parseDate(info.dueDate ?: ""))
                else -> Unknown
            }
        }

        /**
         * Holds classes rather than instances because the data-class cases differ by field values;
         * isActive checks the runtime class against this list.
         */
        private val inactiveList = listOf(
            Cancelled::class,
            Inactive::class,
            Unknown::class,
            Paused::class
        )

        private fun parseDate(dueDate: String): Date? {
            return try {
                // Parsing starts at the beginning of the text and ignores anything after the
                // seconds, so a trailing zone marker is dropped and the time is read in the
                // default zone.
                dateFormat.parse(dueDate)
            } catch (e: Exception) {
                // Text that does not match the pattern gives a null due date instead of an
                // exception.
                null
            }
        }
    }

    object Unknown : SubscriptionStatus() {
        override val dueDate: Date? = null
        override val inApp: Boolean = false
    }

    data class Active(override val inApp: Boolean,
                      override val dueDate: Date?): SubscriptionStatus()

    data class PastDue(override val inApp: Boolean,
                       override val dueDate: Date?): SubscriptionStatus()

    data class Trial(override val inApp: Boolean,
                     override val dueDate: Date?): SubscriptionStatus()

    data class Cancelled(override val inApp: Boolean,
                         override val dueDate: Date?): SubscriptionStatus()

    data class Paused(override val inApp: Boolean,
                      override val dueDate: Date?): SubscriptionStatus()

    data class Inactive(override val inApp: Boolean,
                        override val dueDate: Date?): SubscriptionStatus()

    fun getTitle(context: Context): String {
        /**
         * The when covers every sealed case, so a new case needs a branch here; Unknown gets an
         * empty title.
         */
        return when (this) {
            is Active -> context.getString(R.string.subscription_active)
            is Trial -> context.getString(R.string.subscription_trial)
            is PastDue -> context.getString(R.string.subscription_past_due)
            is Cancelled -> context.getString(R.string.subscription_cancelled)
            is Inactive -> context.getString(R.string.subscription_inactive)
            is Paused -> context.getString(R.string.subscription_paused)
            is Unknown -> ""
        }
    }

    val isActive: Boolean
        get() = !inactiveList.contains(this::class)

    val isCancelled: Boolean
        get() = this is Cancelled

    val isPaused: Boolean
        get() = this is Paused
}

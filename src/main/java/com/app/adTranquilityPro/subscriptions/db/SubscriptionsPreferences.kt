/*
 * Keeps subscription state in a private SharedPreferences file: a token string, two plan statuses
 * stored as JSON through the injected Gson, and an active flag. Each getter reads from preferences
 * and falls back to a default when the key was never written. Each setter commits synchronously,
 * so a read right after a write sees the new value.
 */
package com.app.adTranquilityPro.subscriptions.db

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

import com.app.adTranquilityPro.subscriptions.domain.SubscriptionStatus
import com.google.gson.Gson

class SubscriptionsPreferences(context: Context, private val gson: Gson) {

    private val preferences: SharedPreferences =
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    /**
     * Reads as an empty string when no token was saved, and a null from getString is also mapped
     * to empty.
     */
    var token: String
        get() = preferences.getString(KEY_TOKEN, "") ?: ""
        set(token) {
            // With commit = true the calling thread waits until the value is written to disk.
            preferences.edit(commit = true) {
                putString(KEY_TOKEN, token)
            }
        }

    // Stored as JSON; an empty value means no plan info has been saved yet
    var privacyPlanInfo: SubscriptionStatus
        get() {
            val info = preferences.getString(KEY_PRIVACY_PLAN_INFO, "") ?: ""
            return if (info.isEmpty()) {
                SubscriptionStatus.Inactive(false, null)
            } else {
                gson.fromJson(info, SubscriptionStatus::class.java)
            }
        }
        set(value) {
            preferences.edit(commit = true) {
                putString(KEY_PRIVACY_PLAN_INFO, gson.toJson(value, SubscriptionStatus::class.java))
            }
        }

    /**
     * Uses the same JSON scheme as privacyPlanInfo under its own key, so with nothing stored it
     * reads as Inactive(false, null).
     */
    var spamPlanInfo: SubscriptionStatus
        get() {
            val info = preferences.getString(KEY_SPAM_PLAN_INFO, "") ?: ""
            return if (info.isEmpty()) {
                SubscriptionStatus.Inactive(false, null)
            } else {
                gson.fromJson(info, SubscriptionStatus::class.java)
            }
        }
        set(value) {
            preferences.edit(commit = true) {
                putString(KEY_SPAM_PLAN_INFO, gson.toJson(value, SubscriptionStatus::class.java))
            }
        }

    /**
     * Reads as false until a value has been written.
     */
    var isUserSubscriptionActive: Boolean
        get() = preferences.getBoolean(KEY_USER_SUBSCRIPTION_ACTIVE, false)
        set(enabled) {
            preferences.edit(commit = true) {
                putBoolean(KEY_USER_SUBSCRIPTION_ACTIVE, enabled)
            }
        }

    companion object {
        private const val PREFERENCES_NAME = "subscriptions_preferences"

        private const val KEY_TOKEN = "key_token"
        private const val KEY_PRIVACY_PLAN_INFO = "key_privacy_plan_info"
        private const val KEY_SPAM_PLAN_INFO = "key_spam_plan_info"
        private const val KEY_USER_SUBSCRIPTION_ACTIVE = "key_user_subscription_active"
    }
}

/*
 * Copies app settings, field by field, from the file-backed preferences into AppDataRepository
 * once per install; migrateIfNeeded is the entry point and decides whether the private copy runs.
 */
package com.app.adTranquilityPro.app.db

import com.app.adTranquilityPro.app.repository.AppDataRepository

class MigrationFromFileAppPreferences(
    private val appDataRepository: AppDataRepository,
    private val appFilePreferences: AppFileSharedPreferences
) {
    fun migrateIfNeeded() {
        // An empty installationId marks a repository that has not been migrated; if the file
        // preferences also hold an empty ID, each call repeats the copy.
        if (appDataRepository.installationId.isEmpty()) {
            migrate()
        }
    }

    private fun migrate() {
        appDataRepository.apply {
            subscriptionIntervalInMinutes = appFilePreferences.subscriptionIntervalInMinutes
            isVpnRunning = appFilePreferences.isVpnRunning
            isBlockStatusButtonEnabled = appFilePreferences.isBlockStatusButtonEnabled
            lastTimeSubscriptionWasConfirmedMillis = appFilePreferences.lastTimeSubscriptionWasConfirmedMillis
            userEmail = appFilePreferences.userEmail
            foregroundServiceWorks = appFilePreferences.foregroundServiceWorks
            wasUpgraded = appFilePreferences.wasUpgraded
            // Once this is non-empty, later migrateIfNeeded calls skip the copy.
            installationId = appFilePreferences.installationId
            lastCrashTimeInMilliseconds = appFilePreferences.lastCrashTimeInMilliseconds
        }
    }
}

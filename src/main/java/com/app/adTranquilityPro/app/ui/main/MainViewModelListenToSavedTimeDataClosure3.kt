/*
 * Estimates saved time from a list of blocked notifications, returning the random total and the
 * list size as a pair.
 */
package com.app.adTranquilityPro.app.ui.main

import com.app.adTranquilityPro.notificationblocker.domain.Notification

import io.reactivex.rxjava3.functions.Function

import kotlin.random.Random

internal object MainViewModelListenToSavedTimeDataClosure3 : Function<List<Notification>, Pair<Long, Int>> {
    override fun apply(blocked: List<Notification>): Pair<Long, Int> {
        // Each blocked notification adds a random amount of saved time
        val blockedTime = blocked.map {
            // The upper bound of nextInt is exclusive, so each item adds 20 to 39; three items
            // give 60 to 117.
            Random.nextInt(20, 40)
        }.sum().toLong()
        // An empty list yields (0, 0).
        return Pair(blockedTime, blocked.size)
    }
}

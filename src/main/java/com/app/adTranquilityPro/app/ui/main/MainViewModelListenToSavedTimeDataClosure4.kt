/*
 * Converts a (saved time, blocked count) pair into SavedTimeData by formatting each part through
 * SavedTimeFormatter.
 */
package com.app.adTranquilityPro.app.ui.main

import com.app.adTranquilityPro.app.ui.data.SavedTimeData
import com.app.adTranquilityPro.app.ui.util.SavedTimeFormatter

import io.reactivex.rxjava3.functions.Function

internal object MainViewModelListenToSavedTimeDataClosure4 : Function<Pair<Long, Int>, SavedTimeData> {
    override fun apply(pair: Pair<Long, Int>): SavedTimeData {
        val count = pair.second
        val savedTime = pair.first
        // The formatted count is passed first and the formatted time second, the reverse of the
        // pair's order, so swapping them breaks the display.
        return SavedTimeData(
            SavedTimeFormatter.formatBlockedNotifications(count),
            SavedTimeFormatter.formatSavedTime(savedTime)
        )
    }
}

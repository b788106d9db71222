/*
 * Filters notification lists, letting one through only when it holds at least 50 entries.
 */
package com.app.adTranquilityPro.app.ui.main

import com.app.adTranquilityPro.notificationblocker.domain.Notification

import io.reactivex.rxjava3.functions.Predicate

internal object MainViewModelListenToSavedTimeDataClosure2 : Predicate<List<Notification>> {
    /**
     * Exactly 50 passes, while 49 is dropped.
     */
    override fun test(t: List<Notification>): Boolean = t.size >= 50
}

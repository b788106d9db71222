/*
 * Rows of the filter list: a word with its id and text, plus single show-less and show-more
 * markers.
 */
package com.app.adTranquilityPro.settingsmain.ui.notificationfilter.adapter

sealed class NotificationFilterItem {
    data class WordItem(val id: Long, val text: String) : NotificationFilterItem()
    object ShowLess : NotificationFilterItem()
    object ShowMore : NotificationFilterItem()
}

/*
 * Toggle states for collapsing or expanding the notification filter list.
 */
package com.app.adTranquilityPro.settingsmain.ui.notificationfilter

sealed class ShowMoreState {

    object None : ShowMoreState()

    object More : ShowMoreState()

    object Less : ShowMoreState()

}

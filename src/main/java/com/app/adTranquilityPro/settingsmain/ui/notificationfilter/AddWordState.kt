/*
 * Two states for the add word control: enabled or disabled.
 */
package com.app.adTranquilityPro.settingsmain.ui.notificationfilter

sealed class AddWordState {
    object Enabled: AddWordState()
    object Disabled: AddWordState()
}

/*
 * Names a warning dialog by the string resource ids of its title, message and positive button,
 * with each subtype supplying its own defaults so it is built with no arguments.
 */
package com.app.adTranquilityPro.app.ui

import androidx.annotation.StringRes

import com.app.adTranquilityPro.R

sealed class WarningDialog {
    @get:StringRes
    abstract val titleRes: Int

    @get:StringRes
    abstract val messageRes: Int

    @get:StringRes
    abstract val positiveRes: Int

    data class VpnIsOffDialog(
        @StringRes override val titleRes: Int = R.string.vpn_disabled_title,
        @StringRes override val messageRes: Int = R.string.vpn_disabled_message,
        @StringRes override val positiveRes: Int = R.string.vpn_disabled_ok
    ) : WarningDialog()

    data class PushBlockerIsOffDialog(
        @StringRes override val titleRes: Int = R.string.push_blocker_disabled_title,
        @StringRes override val messageRes: Int = R.string.push_blocker_disabled_message,
        @StringRes override val positiveRes: Int = R.string.push_blocker_disabled_ok
    ) : WarningDialog()

    /**
     * None uses 0, which is not a valid resource id, for every field, so it must not be used for a
     * string lookup; it is also not a data class, so two instances are never equal.
     */
    class None(
        @StringRes override val titleRes: Int = 0,
        @StringRes override val messageRes: Int = 0,
        @StringRes override val positiveRes: Int = 0
    ) : WarningDialog()
}

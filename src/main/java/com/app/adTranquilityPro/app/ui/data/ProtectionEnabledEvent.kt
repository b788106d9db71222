/*
 * Either None, or an Event that carries a hasProtection flag.
 */
package com.app.adTranquilityPro.app.ui.data

sealed class ProtectionEnabledEvent {
    object None: ProtectionEnabledEvent()
    data class Event(val hasProtection: Boolean): ProtectionEnabledEvent()
}

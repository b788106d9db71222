/*
 * Holds a status level, a state and an optional server address, and can report emptiness and
 * render itself as text.
 */
package com.app.adTranquilityPro.vpn.domain.model

data class VpnStatusInfo(val level: String = "", val state: String = "", val serverAddress: String = "") {
    /**
     * Ignores serverAddress, so an instance with only an address still counts as empty.
     */
    val isEmpty: Boolean
        get() = level.isEmpty() && state.isEmpty()

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("level: $level, state: $state")
        // The address part is added only when set, so blank addresses give just "level: x, state:
        // y".
        if (serverAddress.isNotEmpty()) sb.append(", serverAddress: $serverAddress")
        return sb.toString()
    }
}

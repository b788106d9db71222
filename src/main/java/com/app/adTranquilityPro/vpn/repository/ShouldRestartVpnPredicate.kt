/*
 * Decides whether the VPN should be restarted after a state change: only when the new state is
 * NOPROCESS and both the VPN setting and the block status button flag are on.
 */
package com.app.adTranquilityPro.vpn.repository

import com.app.adTranquilityPro.app.repository.AppDataRepository
import com.app.adTranquilityPro.settingsmain.domain.SettingsInteractor

class ShouldRestartVpnPredicate(
    private val settingsInteractor: SettingsInteractor,
    private val appDataRepository: AppDataRepository
) {

    fun shouldRestart(newState: String): Boolean {
        // && short-circuits, so a state such as "CONNECTED" returns false without reading either
        // setting.
        return newState == NO_PROCESS && settingsInteractor.isVpnEnabled()
                && appDataRepository.isBlockStatusButtonEnabled
    }

    companion object {
        private const val NO_PROCESS = "NOPROCESS"
    }
}

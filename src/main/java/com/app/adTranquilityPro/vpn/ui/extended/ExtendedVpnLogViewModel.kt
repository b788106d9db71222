/*
 * Batches the interactor's log lines for the screen.
 */
package com.app.adTranquilityPro.vpn.ui.extended

import androidx.lifecycle.ViewModel
import com.app.adTranquilityPro.vpn.domain.VpnLogInteractor
import io.reactivex.rxjava3.core.Flowable
import java.util.concurrent.TimeUnit

class ExtendedVpnLogViewModel(
    private val vpnLogInteractor: VpnLogInteractor
) : ViewModel() {

    fun listenToExtendedVpnLogs(): Flowable<List<String>> {
        // Each list holds at most 10 lines and is emitted when 10 arrive or 10 seconds pass, so a
        // quiet window gives an empty list.
        return vpnLogInteractor.listenToExtendedVpnLogs()
            .buffer(10, TimeUnit.SECONDS, 10)
    }
}

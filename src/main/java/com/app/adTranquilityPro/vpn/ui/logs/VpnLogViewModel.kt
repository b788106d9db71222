/*
 * Passes the interactor's log stream straight through to the activity, which picks the threads and
 * handles disposal; nothing is cached or transformed here.
 */
package com.app.adTranquilityPro.vpn.ui.logs

import androidx.lifecycle.ViewModel
import com.app.adTranquilityPro.vpn.domain.VpnLogInteractor
import com.app.adTranquilityPro.vpn.domain.model.VpnLogItem
import io.reactivex.rxjava3.core.Flowable

class VpnLogViewModel(
    private val vpnLogInteractor: VpnLogInteractor
) : ViewModel() {

    fun listenToLogChanges(): Flowable<List<VpnLogItem>> {
        return vpnLogInteractor.listenToLogChanges()
    }
}

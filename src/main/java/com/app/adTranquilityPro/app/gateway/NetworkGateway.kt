package com.app.adTranquilityPro.app.gateway

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.os.Build
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.processors.BehaviorProcessor

/**
 * Keeps the current connectivity: a default-network callback on API 24+,
 * PreNougatConnectionReceiver calling [onPreNougatConnectivityChanged] below.
 */
class NetworkGateway(context: Context) {

    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    private val connectedProcessor = BehaviorProcessor.createDefault(isAvailableConnection()).toSerialized()

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            connectivityManager.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) = connectedProcessor.onNext(true)
                override fun onLost(network: Network) = connectedProcessor.onNext(isAvailableConnection())
            })
        }
    }

    @Suppress("DEPRECATION")
    fun isAvailableConnection(): Boolean = connectivityManager.activeNetworkInfo?.isConnected == true

    fun isConnectedFlowable(): Flowable<Boolean> = connectedProcessor.distinctUntilChanged()

    fun onPreNougatConnectivityChanged() {
        connectedProcessor.onNext(isAvailableConnection())
    }
}

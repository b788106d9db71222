// Stands in for the network state of the (unavailable) TordaZa session-recording SDK.
package com.tordaza.data.model;

public final class NetworkState {
    // The app hands the SDK no context to read the connection from, so its type is unknown.
    public static String getNetworkType() {
        return "unknown";
    }
}

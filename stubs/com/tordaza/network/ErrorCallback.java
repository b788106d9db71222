// Stands in for the request error callback of the (unavailable) TordaZa session-recording SDK.
package com.tordaza.network;

public interface ErrorCallback {
    void onError(NetworkError error);
}

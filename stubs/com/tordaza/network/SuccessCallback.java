// Stands in for the request success callback of the (unavailable) TordaZa session-recording SDK.
package com.tordaza.network;

public interface SuccessCallback {
    void onSuccess(Object response);
}

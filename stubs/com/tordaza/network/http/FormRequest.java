// Stands in for the form-encoded POST request of the (unavailable) TordaZa session-recording SDK.
package com.tordaza.network.http;

import com.tordaza.network.ErrorCallback;
import com.tordaza.network.SuccessCallback;

import java.util.Map;

public abstract class FormRequest {
    public final String url;
    public final SuccessCallback successCallback;
    public final ErrorCallback errorCallback;

    public FormRequest(String url, SuccessCallback successCallback, ErrorCallback errorCallback) {
        this.url = url;
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;
    }

    public abstract Map<String, String> getParams();
}

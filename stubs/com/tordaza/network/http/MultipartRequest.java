// Stands in for the multipart POST request of the (unavailable) TordaZa session-recording SDK.
package com.tordaza.network.http;

import com.tordaza.network.ErrorCallback;
import com.tordaza.network.NetworkException;
import com.tordaza.network.SuccessCallback;

import java.util.Map;

public abstract class MultipartRequest {
    public final String url;
    public final SuccessCallback successCallback;
    public final ErrorCallback errorCallback;

    public MultipartRequest(String url, SuccessCallback successCallback, ErrorCallback errorCallback) {
        this.url = url;
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;
    }

    public abstract Map<String, FilePart> getFiles();

    public abstract Map<String, String> getParams() throws NetworkException;
}

// Stands in for the connection opener of the (unavailable) TordaZa session-recording SDK.
package com.tordaza.network.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpConnector {
    public HttpURLConnection openConnection(URL url) throws IOException {
        return (HttpURLConnection) url.openConnection();
    }
}

package com.tordaza.upload;

import com.tordaza.network.http.HttpConnector;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

final class UploadManager$5 extends HttpConnector {
    final UploadManager uploader;

    UploadManager$5(UploadManager uploader) {
        this.uploader = uploader;
    }

    @Override
    public final HttpURLConnection openConnection(URL url) throws IOException {
        boolean isHttps = "https".equals(url.getProtocol());
        HttpURLConnection connection = super.openConnection(url);
        if (!isHttps) {
            return connection;
        }
        HttpsURLConnection httpsURLConnection = (HttpsURLConnection) connection;
        try {
            httpsURLConnection.setSSLSocketFactory(UploadManager.getSslSocketFactory());
            httpsURLConnection.setHostnameVerifier(UploadManager.getHostnameVerifier(this.uploader));
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpsURLConnection.setConnectTimeout(8000);
        return httpsURLConnection;
    }
}

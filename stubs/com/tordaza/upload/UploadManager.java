// Stands in for the uploader of the (unavailable) TordaZa session-recording SDK; it declares no nested
// or anonymous classes, as UploadManager$N names belong to the SDK's own request and callback classes.
package com.tordaza.upload;

import android.content.Context;
import android.os.Build;

import com.tordaza.utilities.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class UploadManager {
    final Context context;

    public UploadManager(Context context) {
        this.context = context;
    }

    static void onUploadCompleted(String fileName) {
        Logger.log(Level.INFO, "Uploaded " + fileName);
    }

    static SSLSocketFactory getSslSocketFactory() {
        return HttpsURLConnection.getDefaultSSLSocketFactory();
    }

    static HostnameVerifier getHostnameVerifier(UploadManager uploadManager) {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }

    static Map<String, String> getDeviceInfo(Context context) {
        Map<String, String> info = new HashMap<>();
        info.put("manufacturer", Build.MANUFACTURER);
        info.put("model", Build.MODEL);
        info.put("osVersion", Build.VERSION.RELEASE);
        return info;
    }
}

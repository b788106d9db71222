package com.tordaza.upload;

import com.google.gson.Gson;
import com.tordaza.network.ErrorCallback;
import com.tordaza.network.SuccessCallback;
import com.tordaza.network.http.FormRequest;
import com.tordaza.utilities.Utils;

import java.util.HashMap;
import java.util.Map;

public final class UploadManager$7 extends FormRequest {
    final String deviceId;
    final UploadManager uploader;

    public UploadManager$7(UploadManager uploader, String url, SuccessCallback successCallback, ErrorCallback errorCallback, String deviceId) {
        super(url, successCallback, errorCallback);
        this.uploader = uploader;
        this.deviceId = deviceId;
    }

    @Override
    public final Map<String, String> getParams() {
        Map<String, String> hashMap = new HashMap();
        hashMap.put("deviceId", deviceId);
        hashMap.put("appSessionId", Utils.getAppSessionId(uploader.context));
        hashMap.put("deviceInfo", new Gson().toJson(UploadManager.getDeviceInfo(uploader.context)));
        hashMap.put("appPackage", uploader.context.getPackageName());
        return hashMap;
    }
}

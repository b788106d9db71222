package com.tordaza.upload;

import com.google.gson.Gson;
import com.tordaza.network.ErrorCallback;
import com.tordaza.network.SuccessCallback;
import com.tordaza.network.http.FormRequest;
import com.tordaza.utilities.Utils;

import java.util.HashMap;
import java.util.Map;

public final class UploadManager$7 extends FormRequest {
    final /* synthetic */ String deviceId;
    final /* synthetic */ UploadManager uploader;

    public UploadManager$7(UploadManager uploading, String str, SuccessCallback successCallback, ErrorCallback errorCallback, String str2) {
        super(str, successCallback, errorCallback);
        uploader = uploading;
        deviceId = str2;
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

package com.tordaza.upload;

import com.tordaza.data.model.CrashInfo;
import com.tordaza.network.NetworkException;
import com.tordaza.network.ErrorCallback;
import com.tordaza.network.SuccessCallback;
import com.tordaza.network.http.FilePart;
import com.tordaza.network.http.MultipartRequest;
import com.tordaza.utilities.Utils;

import java.util.HashMap;
import java.util.Map;

final class UploadManager$13 extends MultipartRequest {
    final String fileName;
    final byte[] fileData;
    final CrashInfo crashInfo;
    final UploadManager uploader;

    UploadManager$13(UploadManager uploader, String url, SuccessCallback successCallback, ErrorCallback errorCallback, String fileName, byte[] fileData, CrashInfo crashInfo) {
        super(url, successCallback, errorCallback);
        this.uploader = uploader;
        this.fileName = fileName;
        this.fileData = fileData;
        this.crashInfo = crashInfo;
    }

    @Override
    public final Map<String, FilePart> getFiles() {
        Map<String, FilePart> hashMap = new HashMap();
        hashMap.put("crashLogMultipartFile", new FilePart(this, fileName, fileData, "text/plain"));
        return hashMap;
    }

    @Override
    public final Map<String, String> getParams() throws NetworkException {
        Map<String, String> hashMap = new HashMap();
        hashMap.put("deviceId", crashInfo.deviceId);
        hashMap.put("appSessionId", Utils.getAppSessionId(uploader.context));
        hashMap.put("appPackage", uploader.context.getPackageName());
        hashMap.put("platform", "1");
        hashMap.put("rv", "1.2.1");
        return hashMap;
    }
}

package com.tordaza.upload;

import com.tordaza.data.model.ScreenInfo;
import com.tordaza.network.NetworkException;
import com.tordaza.network.ErrorCallback;
import com.tordaza.network.SuccessCallback;
import com.tordaza.network.http.FilePart;
import com.tordaza.network.http.MultipartRequest;
import com.tordaza.utilities.Utils;

import java.util.HashMap;
import java.util.Map;

final class UploadManager$10 extends MultipartRequest {
    final String fileName;
    final byte[] fileData;
    final ScreenInfo screenInfo;
    final UploadManager uploader;

    UploadManager$10(UploadManager uploader, String url, SuccessCallback successCallback, ErrorCallback errorCallback, String fileName, byte[] fileData, ScreenInfo screenInfo) {
        super(url, successCallback, errorCallback);
        this.uploader = uploader;
        this.fileName = fileName;
        this.fileData = fileData;
        this.screenInfo = screenInfo;
    }

    @Override
    public final Map<String, FilePart> getFiles() {
        Map<String, FilePart> hashMap = new HashMap();
        hashMap.put("zipMultipartFile", new FilePart(this, fileName, fileData, "application/zip"));
        return hashMap;
    }

    @Override
    public final Map<String, String> getParams() throws NetworkException {
        Map<String, String> hashMap = new HashMap();
        hashMap.put("screenDescription", screenInfo.description);
        hashMap.put("screenLengthSeconds", screenInfo.lengthSeconds);
        hashMap.put("deviceId", screenInfo.deviceId);
        hashMap.put("appSessionId", Utils.getAppSessionId(uploader.context));
        hashMap.put("platform", "1");
        hashMap.put("zipFileName", fileName);
        hashMap.put("appPackage", uploader.context.getPackageName());
        hashMap.put("rv", "1.2.1");
        return hashMap;
    }
}

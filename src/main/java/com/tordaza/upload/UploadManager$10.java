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
    final /* synthetic */ String fileName;
    final /* synthetic */ byte[] fileData;
    final /* synthetic */ ScreenInfo screenInfo;
    final /* synthetic */ UploadManager uploader;

    UploadManager$10(UploadManager uploading, String str, SuccessCallback successCallback, ErrorCallback errorCallback, String str2, byte[] bArr, ScreenInfo screenInfo) {
        super(str, successCallback, errorCallback);
        uploader = uploading;
        fileName = str2;
        fileData = bArr;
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

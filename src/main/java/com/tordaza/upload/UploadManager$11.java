package com.tordaza.upload;

import com.tordaza.network.SuccessCallback;
import com.tordaza.utilities.Logger;

import java.util.logging.Level;

final class UploadManager$11 implements SuccessCallback {
    final /* synthetic */ String fileName;
    final /* synthetic */ UploadManager uploader;

    UploadManager$11(UploadManager uploading, String str) {
        uploader = uploading;
        fileName = str;
    }

    @Override
    public final void onSuccess(Object obj) {
        Logger.log(Level.INFO, "<<< CUS >>>");
        UploadManager.onUploadCompleted(fileName);
    }
}

package com.tordaza.upload;

import com.tordaza.network.SuccessCallback;
import com.tordaza.utilities.Logger;

import java.util.logging.Level;

final class UploadManager$2 implements SuccessCallback {
    final /* synthetic */ String fileName;
    final /* synthetic */ UploadManager uploader;

    UploadManager$2(UploadManager uploading, String str) {
        uploader = uploading;
        fileName = str;
    }

    @Override
    public final void onSuccess(Object obj) {
        Logger.log(Level.INFO, "<<< AUS >>>");
        UploadManager.onUploadCompleted(fileName);
    }
}

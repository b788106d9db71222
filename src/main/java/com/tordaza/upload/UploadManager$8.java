package com.tordaza.upload;

import com.tordaza.network.SuccessCallback;
import com.tordaza.utilities.Logger;

import java.util.logging.Level;

final class UploadManager$8 implements SuccessCallback {
    final String fileName;
    final UploadManager uploader;

    UploadManager$8(UploadManager uploader, String fileName) {
        this.uploader = uploader;
        this.fileName = fileName;
    }

    @Override
    public final void onSuccess(Object obj) {
        Logger.log(Level.INFO, "<<< SUS >>>");
        UploadManager.onUploadCompleted(fileName);
    }
}

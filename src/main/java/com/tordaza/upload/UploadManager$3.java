package com.tordaza.upload;

import com.tordaza.network.ErrorCallback;
import com.tordaza.network.NetworkError;
import com.tordaza.utilities.Logger;

import java.util.logging.Level;

final class UploadManager$3 implements ErrorCallback {
    final UploadManager uploader;

    UploadManager$3(UploadManager uploader) {
        this.uploader = uploader;
    }

    @Override
    public final void onError(NetworkError networkError) {
        Logger.log(Level.SEVERE, "<<< AUF >>>");
        Logger.log(Level.SEVERE, "REASON  : error " + networkError.getMessage());
    }
}

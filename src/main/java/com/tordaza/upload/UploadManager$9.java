package com.tordaza.upload;

import com.tordaza.network.ErrorCallback;
import com.tordaza.network.NetworkError;
import com.tordaza.utilities.Logger;

import java.util.logging.Level;

final class UploadManager$9 implements ErrorCallback {
    final UploadManager uploader;

    UploadManager$9(UploadManager uploader) {
        this.uploader = uploader;
    }

    @Override
    public final void onError(NetworkError networkError) {
        Logger.log(Level.SEVERE, "<<< SUF >>>");
        Logger.log(Level.SEVERE, "REASON  : error " + networkError.getMessage());
        networkError.printStackTrace();
    }
}

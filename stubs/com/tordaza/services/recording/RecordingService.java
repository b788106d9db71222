// Stands in for the recording service of the (unavailable) TordaZa session-recording SDK.
package com.tordaza.services.recording;

import com.tordaza.utilities.Logger;

import java.util.logging.Level;

public final class RecordingService {
    private static final RecordingService INSTANCE = new RecordingService();

    public static RecordingService getInstance() {
        return INSTANCE;
    }

    public void updateNetworkState(int networkType, int signalLevel) {
        Logger.log(Level.INFO, "network " + networkType + ", signal level " + signalLevel);
    }
}

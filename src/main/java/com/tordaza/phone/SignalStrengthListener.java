package com.tordaza.phone;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

import com.tordaza.data.model.NetworkState;
import com.tordaza.services.recording.RecordingService;
import com.tordaza.utilities.Logger;

import java.lang.reflect.Method;
import java.util.logging.Level;

public final class SignalStrengthListener extends PhoneStateListener {
    private static int lastLevel = 0;

    public static int getLastLevel() {
        return lastLevel;
    }

    public static void setLastLevel(int level) {
        lastLevel = level;
    }

    // Reports the signal level on mobile networks whenever it changes.
    @Override
    public final void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);
        NetworkState.getNetworkType();
        try {
            Method declaredMethod = SignalStrength.class.getDeclaredMethod("getLevel", new Class[0]);
            declaredMethod.setAccessible(true);
            int level = ((Integer) declaredMethod.invoke(signalStrength, new Object[0])).intValue();
            NetworkState.getNetworkType();
            if ((NetworkState.getNetworkType().equalsIgnoreCase("2g") || NetworkState.getNetworkType().equalsIgnoreCase("3g") || NetworkState.getNetworkType().equalsIgnoreCase("4g")) && level != lastLevel) {
                RecordingService.getInstance().updateNetworkState(1, level);
                lastLevel = level;
            }
        } catch (Exception e) {
            Logger.log(Level.INFO, "exception ======= " + String.valueOf(e));
        }
    }
}

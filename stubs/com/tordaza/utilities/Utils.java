// Stands in for the helpers of the (unavailable) TordaZa session-recording SDK.
package com.tordaza.utilities;

import android.content.Context;

import java.util.UUID;

public final class Utils {
    private static final String APP_SESSION_ID = UUID.randomUUID().toString();

    // One session per run of the app.
    public static String getAppSessionId(Context context) {
        return APP_SESSION_ID;
    }
}

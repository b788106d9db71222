// Stands in for the logger of the (unavailable) TordaZa session-recording SDK.
package com.tordaza.utilities;

import java.util.logging.Level;

public final class Logger {
    private static final java.util.logging.Logger LOGGER = java.util.logging.Logger.getLogger("TordaZa");

    public static void log(Level level, String message) {
        LOGGER.log(level, message);
    }
}

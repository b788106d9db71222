// Stands in for the entry point of the (unavailable) TordaZa session-recording SDK.
package com.tordaza;

public final class TordaZa {
    private static String userIdentifier;

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }
}

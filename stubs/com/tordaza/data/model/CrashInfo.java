// Stands in for the crash report description of the (unavailable) TordaZa session-recording SDK.
package com.tordaza.data.model;

public class CrashInfo {
    public String deviceId;
}

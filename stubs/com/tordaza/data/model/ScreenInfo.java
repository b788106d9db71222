// Stands in for the screen-recording description of the (unavailable) TordaZa session-recording SDK.
package com.tordaza.data.model;

public class ScreenInfo {
    public String description;
    public String lengthSeconds;
    public String deviceId;
}

package com.garleria.notificationmodule;

/**
 * VPN connection levels, named as the OpenVPN service reports them.
 */
public enum ConnectionStatus {
    LEVEL_CONNECTED,
    LEVEL_START,
    LEVEL_CONNECTING_NO_SERVER_REPLY_YET,
    LEVEL_CONNECTING_SERVER_REPLIED,
    LEVEL_NOTCONNECTED,
    LEVEL_AUTH_FAILED
}

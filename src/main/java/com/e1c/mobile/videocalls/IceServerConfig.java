/*
 * Holds one server's URL, username and password as public final fields, all fixed when it is
 * constructed.
 */
package com.e1c.mobile.videocalls;

/**
 * One ICE (STUN/TURN) server for a PeerSession.
 */
public final class IceServerConfig {
    public final String url;
    public final String username;
    public final String password;

    public IceServerConfig(String url, String username, String password) {
        this.url = url;
        this.username = username;
        this.password = password;
    }
}

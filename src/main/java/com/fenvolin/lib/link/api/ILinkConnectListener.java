/*
 * Two callbacks for link connection state; a disconnect passes a LinkError code and its message.
 */
package com.fenvolin.lib.link.api;

/**
 * Connection state listener kept by LinkHelper; the communicator tells it, on the main thread,
 * when the socket opens and when it closes or fails.
 */
public interface ILinkConnectListener {
    void onConnected();

    void onDisconnected(int code, String desc);
}

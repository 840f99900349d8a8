/*
 * One callback that takes the raw bytes of a pushed packet.
 */
package com.fenvolin.lib.link.api;

/**
 * Receives the data packets the link server pushes for one tag (destId), on the main thread.
 */
public interface ILinkDataListener {
    void onData(byte[] bytes);
}

/*
 * Two outcomes of a send: success with no data, or failure with a code and a message.
 */
package com.fenvolin.lib.link.api;

/**
 * Result of one packet sent by LinkHelper, on the main thread: the server acked it, or it failed
 * with a LinkError code.
 */
public interface ILinkSendCallback {
    void onSuccess();

    void onFailed(int code, String msg);
}

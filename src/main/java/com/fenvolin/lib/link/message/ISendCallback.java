/*
 * Send outcome callbacks that receive the packet itself, so one callback can serve many packets.
 */
package com.fenvolin.lib.link.message;

import java.io.Serializable;

/**
 * Carried by a LinkMessage: told when the server acks the packet or the send fails.
 */
public interface ISendCallback extends Serializable {
    void onSuccess(LinkMessage message);

    void onFailed(LinkMessage message, int code, String msg);
}

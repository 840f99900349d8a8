/*
 * Base of all link packets: gives each one a number at construction from one counter for the whole
 * process, carries an optional send callback, and builds the shared part of the frame that
 * subclasses extend.
 */
package com.fenvolin.lib.link.message;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One packet to the link server. Each packet gets the next packet number; the server's ack
 * names that number. On the wire a packet is a JSON text frame {"op":..,"pn":<packet number>,..}.
 */
public abstract class LinkMessage implements Serializable {

    public enum MessageType {TYPE_BIND, TYPE_SUBSCRIBE, TYPE_COMMON, TYPE_CMD}

    /**
     * Shared by all subclasses: the first packet made gets 1 and the next gets 2, whatever their
     * types.
     */
    private static final AtomicInteger lastPacketNum = new AtomicInteger();
    private final int packetNum = lastPacketNum.incrementAndGet();
    private ISendCallback sendCallback;

    public int getPacketNum() {
        return packetNum;
    }

    public ISendCallback getSendCallback() {
        return sendCallback;
    }

    public void setSendCallback(ISendCallback sendCallback) {
        this.sendCallback = sendCallback;
    }

    public abstract MessageType getMessageType();

    /**
     * The frame of this packet: op and pn plus the fields of its type.
     */
    public JSONObject toFrame() {
        // Subclasses call super and add op and their own fields through fluentPut, which returns
        // the same object.
        return new JSONObject().fluentPut("pn", packetNum);
    }
}

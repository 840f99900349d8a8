/*
 * A data packet addressed to one tag, whose byte content travels as text.
 */
package com.fenvolin.lib.link.message;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * A data packet for the sender's group: {"op":"data","pn","dest":<tag>,"content":<UTF-8 text>}.
 */
public class CommonMessage extends LinkMessage {
    private final String destId;
    private byte[] content;

    public CommonMessage(String destId) {
        this.destId = destId;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    @Override
    public MessageType getMessageType() {
        return MessageType.TYPE_COMMON;
    }

    @Override
    public JSONObject toFrame() {
        // Bytes are decoded as UTF-8, so bytes that are not valid UTF-8 become replacement
        // characters; content must be set first, since decoding a null array throws.
        return super.toFrame().fluentPut("op", "data").fluentPut("dest", destId)
                .fluentPut("content", new String(content, StandardCharsets.UTF_8));
    }
}

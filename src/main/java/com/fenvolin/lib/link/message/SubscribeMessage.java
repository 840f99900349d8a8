/*
 * A join or leave packet for one group and tag; the direction is a flag set after construction.
 */
package com.fenvolin.lib.link.message;

import com.alibaba.fastjson.JSONObject;

/**
 * Joins or leaves a group: {"op":"sub","pn","userId":<group>,"detailId":<tag>,"subscribe":bool}.
 */
public class SubscribeMessage extends LinkMessage {
    private final String userId;
    private final String detailId;
    /**
     * Starts false, so a packet sent without setSubscribe(true) asks to leave.
     */
    private boolean subscribe;

    public SubscribeMessage(String userId, String detailId) {
        this.userId = userId;
        this.detailId = detailId;
    }

    public void setSubscribe(boolean subscribe) {
        this.subscribe = subscribe;
    }

    @Override
    public MessageType getMessageType() {
        return MessageType.TYPE_SUBSCRIBE;
    }

    @Override
    public JSONObject toFrame() {
        return super.toFrame().fluentPut("op", "sub").fluentPut("userId", userId)
                .fluentPut("detailId", detailId).fluentPut("subscribe", subscribe);
    }
}

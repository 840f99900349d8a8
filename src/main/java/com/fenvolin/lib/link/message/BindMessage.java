/*
 * A bind packet that sends the user id and, after a successful ack, holds the token the
 * communicator copies from it.
 */
package com.fenvolin.lib.link.message;

import com.alibaba.fastjson.JSONObject;

/**
 * Binds the connection to a user: {"op":"bind","pn","userId"}; the ack carries the link token.
 */
public class BindMessage extends LinkMessage {
    private String userId;
    /**
     * Null until a successful ack sets it; a failed or missing ack leaves it null.
     */
    private String token;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public MessageType getMessageType() {
        return MessageType.TYPE_BIND;
    }

    @Override
    public JSONObject toFrame() {
        return super.toFrame().fluentPut("op", "bind").fluentPut("userId", userId);
    }
}

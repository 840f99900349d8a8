/*
 * A command packet whose only payload is a short command code fixed at construction.
 */
package com.fenvolin.lib.link.message;

import com.alibaba.fastjson.JSONObject;

/**
 * A command packet: {"op":"cmd","pn","cmd":<command>}.
 */
public class CMDMessage extends LinkMessage {
    private final short command;

    public CMDMessage(short command) {
        this.command = command;
    }

    @Override
    public MessageType getMessageType() {
        return MessageType.TYPE_CMD;
    }

    @Override
    public JSONObject toFrame() {
        // The short goes into the frame as a plain JSON number under cmd.
        return super.toFrame().fluentPut("op", "cmd").fluentPut("cmd", command);
    }
}

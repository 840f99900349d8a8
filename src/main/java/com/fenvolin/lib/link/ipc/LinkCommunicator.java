/*
 * Owns the single WebSocket to the link server and matches each sent packet with its ack. send
 * stores the packet under its number before writing the JSON frame; ack frames, read on OkHttp's
 * listener thread, remove it and call its ISendCallback, while data frames are posted to the main
 * thread for LinkHelper's listener of that dest. A close or failure fails every waiting packet and
 * tells the connect listeners once.
 */
package com.fenvolin.lib.link.ipc;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvolin.lib.link.api.ILinkConnectListener;
import com.fenvolin.lib.link.api.ILinkDataListener;
import com.fenvolin.lib.link.api.LinkError;
import com.fenvolin.lib.link.api.LinkHelper;
import com.fenvolin.lib.link.message.BindMessage;
import com.fenvolin.lib.link.message.LinkMessage;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import melrelor.h.LinkLog;
import melrelor.h.LinkSettings;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The communicator: the one WebSocket to the link server, kept in this process. Packets wait in
 * a map by packet number until the server's ack {"op":"ack","pn",["token"] | "code","msg"} comes;
 * pushed {"op":"data","dest","content"} frames go to LinkHelper's data listener of that dest.
 * LinkHelper's connect listeners hear when the socket opens and when it closes or fails.
 */
public class LinkCommunicator {
    /**
     * Packets sent and not yet acked, keyed by packet number; written by send and read on OkHttp's
     * thread, hence a concurrent map.
     */
    private final Map<Integer, LinkMessage> pending = new ConcurrentHashMap<>();
    private WebSocket socket;
    /**
     * Volatile because onOpen sets it on OkHttp's thread while isConnected reads it from any
     * thread.
     */
    private volatile boolean connected;

    /**
     * Connects, once, to the link.url setting in place of the stored remote address; unset, to
     * this machine.
     */
    public synchronized void connect() {
        // A second call while a socket exists does nothing; after release or a lost connection
        // socket is null, so the next call makes a new one.
        if (socket != null) {
            return;
        }
        String url = System.getProperty("link.url", "ws://127.0.0.1:9090/gms_ws?source=android");
        LinkLog.info("长链接连接 " + url);
        socket = new OkHttpClient().newWebSocket(new Request.Builder().url(url).build(), new Listener());
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Closes the connection; packets still waiting fail with ERR_CONNECT_CLOSE.
     */
    public synchronized void release() {
        if (socket != null) {
            socket.close(1000, "release");
        }
        // State is cleared now rather than in onClosed; when onClosed later arrives for this
        // socket, lost finds socket null and returns, so listeners hear of the loss once.
        lost(socket);
        // Clears the factory only if it still points here, so releasing an older communicator
        // cannot drop a newer one.
        if (LinkCommunicatorFactory.current == this) {
            LinkCommunicatorFactory.current = null;
        }
    }

    /**
     * Sends one packet (queued by okhttp until the socket is open).
     */
    public synchronized void send(LinkMessage message) {
        // Stored before sending so an ack that arrives at once on OkHttp's thread finds it.
        pending.put(message.getPacketNum(), message);
        // OkHttp's send returns false once closing has begun; the packet then fails at once, on
        // the caller's thread.
        if (socket == null || !socket.send(message.toFrame().toJSONString())) {
            fail(message.getPacketNum(), LinkError.ERR_CONNECT_CLOSE);
        }
    }

    private void fail(int packetNum, int code) {
        // Removing before calling back means each packet is either failed or acked, at most once.
        LinkMessage message = pending.remove(packetNum);
        if (message != null && message.getSendCallback() != null) {
            message.getSendCallback().onFailed(message, code, LinkError.getErrMsg(code));
        }
    }

    private synchronized void lost(WebSocket webSocket) {
        // Ignores callbacks from a socket already cleared or replaced, such as onClosed arriving
        // after release.
        if (webSocket == null || webSocket != socket) {
            return;
        }
        socket = null;
        connected = false;
        // Iterates a copy of the keys because fail removes each entry.
        for (Integer packetNum : new ArrayList<>(pending.keySet())) {
            fail(packetNum, LinkError.ERR_CONNECT_CLOSE);
        }
        tell(false);
    }

    private void tell(final boolean open) {
        // Posted to the main thread; the listener list is read when the task runs, not when it is
        // posted.
        LinkSettings.postToMain(new Runnable() {
            @Override
            public void run() {
                for (ILinkConnectListener listener : LinkHelper.getInstance().getConnectListeners()) {
                    if (open) {
                        listener.onConnected();
                    } else {
                        // Every loss is reported as ERR_CONNECT_CLOSE, whatever the close code or
                        // failure was.
                        listener.onDisconnected(LinkError.ERR_CONNECT_CLOSE, LinkError.getErrMsg(LinkError.ERR_CONNECT_CLOSE));
                    }
                }
            }
        });
    }

    private class Listener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            connected = true;
            tell(true);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            JSONObject frame = JSON.parseObject(text);
            if ("ack".equals(frame.getString("op"))) {
                // getIntValue yields 0 when code is absent, so a plain ack counts as success; any
                // other code fails the packet with that code.
                int code = frame.getIntValue("code");
                if (code != 0) {
                    fail(frame.getIntValue("pn"), code);
                    return;
                }
                // An unknown or already failed pn gives null, and the ack is then dropped.
                LinkMessage message = pending.remove(frame.getIntValue("pn"));
                if (message instanceof BindMessage) {
                    ((BindMessage) message).setToken(frame.getString("token"));
                }
                if (message != null && message.getSendCallback() != null) {
                    message.getSendCallback().onSuccess(message);
                }
            } else if ("data".equals(frame.getString("op"))) {
                final ILinkDataListener listener = LinkHelper.getInstance().getMessageListeners().get(frame.getString("dest"));
                // getBytes makes a new array, so the posted task holds its own copy of the
                // content.
                final byte[] content = frame.getString("content").getBytes(StandardCharsets.UTF_8);
                if (listener != null) {
                    LinkSettings.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            listener.onData(content);
                        }
                    });
                }
            }
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            lost(webSocket);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            LinkLog.error("长链接断开 " + t);
            lost(webSocket);
        }
    }
}

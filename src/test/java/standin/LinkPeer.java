/*
 * Joins the link server as a second socket client. The constructor opens an OkHttp WebSocket and
 * at once sends a sub frame for the group; send() posts data frames to the "live" destination;
 * every text frame that arrives is kept in got, which got(text) searches by substring. close()
 * cancels the socket without a close handshake.
 */
package standin;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/** Another viewer's socket on the link server, for tests: joins a group, keeps the frames it gets, sends data. */
public class LinkPeer extends WebSocketListener {
    /**
     * A copy-on-write list, because onMessage adds from OkHttp's reader thread while a test may be
     * iterating it in got(text).
     */
    public final List<String> got = new CopyOnWriteArrayList<>();
    private final WebSocket socket;

    public LinkPeer(LinkServer server, String group) {
        socket = new OkHttpClient().newWebSocket(new Request.Builder().url(server.url()).build(), this);
        socket.send(new JSONObject().fluentPut("op", "sub").fluentPut("pn", 1).fluentPut("userId", group)
                .fluentPut("detailId", "live").fluentPut("subscribe", true).toJSONString());
    }

    public void send(String content) {
        socket.send(new JSONObject().fluentPut("op", "data").fluentPut("pn", 2).fluentPut("dest", "live")
                .fluentPut("content", content).toJSONString());
    }

    /** Whether some frame it got contains the text. */
    public boolean got(String text) {
        for (String frame : got) {
            if (frame.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        got.add(text);
    }

    public void close() {
        socket.cancel();
    }
}

// Stand-in for the link (long connection) server: a WebSocket relay on okhttp's mockwebserver, speaking the JSON
// frames of com.fenvolin.lib.link.message.LinkMessage.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * bind → ack with a token; sub → the socket joins (or leaves) the group; data → to every other socket of the
 * sender's groups. When a group gets its first socket, <data>/link/<group>.json (a JSON array of WDMsg objects,
 * "content" as an object, each with an optional "delay" in ms after the subscribe) is played to it.
 */
public class LinkServer {
    private final File dataDir;
    private final MockWebServer server = new MockWebServer();
    private final Map<String, Set<WebSocket>> groups = new ConcurrentHashMap<>();
    private final ScheduledExecutorService replays = Executors.newSingleThreadScheduledExecutor();
    /** Every frame the server got, in order. */
    public final List<String> frames = new CopyOnWriteArrayList<>();

    public LinkServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /** Starts on the loopback address; port 0 takes a free port. */
    public LinkServer start(int port) throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().withWebSocketUpgrade(new Peer());
            }
        });
        server.start(InetAddress.getLoopbackAddress(), port);
        return this;
    }

    public String url() {
        return "ws://127.0.0.1:" + server.getPort() + "/gms_ws";
    }

    /** How many sockets are subscribed to the group. */
    public int members(String group) {
        Set<WebSocket> sockets = groups.get(group);
        return sockets == null ? 0 : sockets.size();
    }

    public void stop() {
        replays.shutdownNow();
        try {
            server.shutdown();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void replay(String group, String dest) throws IOException {
        File file = new File(new File(dataDir, "link"), group + ".json");
        if (!file.isFile()) {
            return;
        }
        for (Object item : JSON.parseArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))) {
            JSONObject msg = (JSONObject) item;
            long delay = msg.getLongValue("delay");
            msg.remove("delay");
            msg.put("content", JSON.toJSONString(msg.get("content")));
            final String frame = data(dest, URLEncoder.encode(msg.toJSONString(), "UTF-8").replace("+", "%20"));
            final Set<WebSocket> sockets = groups.get(group);
            replays.schedule(new Runnable() {
                @Override
                public void run() {
                    for (WebSocket socket : sockets) {
                        socket.send(frame);
                    }
                }
            }, delay, TimeUnit.MILLISECONDS);
        }
    }

    private static String data(String dest, String content) {
        return new JSONObject().fluentPut("op", "data").fluentPut("dest", dest).fluentPut("content", content).toJSONString();
    }

    private class Peer extends WebSocketListener {
        @Override
        public void onMessage(WebSocket socket, String text) {
            frames.add(text);
            JSONObject frame = JSON.parseObject(text);
            String op = frame.getString("op");
            JSONObject ack = new JSONObject().fluentPut("op", "ack").fluentPut("pn", frame.get("pn"));
            if ("bind".equals(op)) {
                ack.put("token", "token-" + frame.getString("userId"));
            }
            socket.send(ack.toJSONString());
            if ("sub".equals(op) && frame.getBooleanValue("subscribe")) {
                groups.putIfAbsent(frame.getString("userId"), ConcurrentHashMap.<WebSocket>newKeySet());
                Set<WebSocket> sockets = groups.get(frame.getString("userId"));
                if (sockets.add(socket) && sockets.size() == 1) {
                    try {
                        replay(frame.getString("userId"), frame.getString("detailId"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else if ("sub".equals(op)) {
                leave(socket, frame.getString("userId"));
            } else if ("data".equals(op)) {
                String out = data(frame.getString("dest"), frame.getString("content"));
                for (Set<WebSocket> sockets : groups.values()) {
                    if (sockets.contains(socket)) {
                        for (WebSocket other : sockets) {
                            if (other != socket) {
                                other.send(out);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            socket.close(1000, null);
            leaveAll(socket);
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, okhttp3.Response response) {
            leaveAll(socket);
        }

        private void leaveAll(WebSocket socket) {
            for (String group : groups.keySet()) {
                leave(socket, group);
            }
        }

        private void leave(WebSocket socket, String group) {
            Set<WebSocket> sockets = groups.get(group);
            if (sockets != null) {
                sockets.remove(socket);
            }
        }
    }
}

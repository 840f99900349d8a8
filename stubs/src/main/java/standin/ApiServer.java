// Stand-in for the remote API (Thor) server: answers POST /<scope>/<name>/<version> with <data>/<scope>/<name>/<room>.json
// when the request names a room (id, liveId or groupId) that has one, else with <data>/<scope>/<name>.json.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ApiServer {
    private final File dataDir;
    private HttpServer server;

    public ApiServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /** Starts on the loopback address; port 0 takes a free port (see getPort()). */
    public ApiServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
        return this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public File getDataDir() {
        return dataDir;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        log(exchange.getRequestMethod() + " " + path + " " + body.replace('\n', ' ') + "\n");
        // path: /<scope>/<name>/<version>
        String[] parts = path.split("/");
        byte[] answer;
        File file = null;
        if (parts.length == 4) {
            // A request that names a room (id, liveId or groupId) gets <scope>/<name>/<room>.json when there is one.
            String room = room(body);
            File own = new File(new File(new File(dataDir, parts[1]), parts[2]), room + ".json");
            file = room != null && own.isFile() ? own : new File(new File(dataDir, parts[1]), parts[2] + ".json");
        }
        if (file != null && file.isFile()) {
            answer = Files.readAllBytes(file.toPath());
        } else {
            String what = parts.length == 4 ? parts[1] + "/" + parts[2] : path;
            answer = ("{\"status\":{\"code\":404,\"message\":\"no data for " + what + "\"},\"result\":null}")
                    .getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }

    /** The room a request body names: its "id", "liveId" or "groupId", else null. */
    private static String room(String body) {
        JSONObject json = JSON.parseObject(body);
        for (String key : new String[]{"id", "liveId", "groupId"}) {
            if (json != null && json.getString(key) != null) {
                return json.getString(key);
            }
        }
        return null;
    }

    private synchronized void log(String line) throws IOException {
        FileOutputStream out = new FileOutputStream(new File(dataDir, "requests.log"), true);
        try {
            out.write(line.getBytes(StandardCharsets.UTF_8));
        } finally {
            out.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }
}

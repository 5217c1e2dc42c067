// Stand-in for the app's server (init, device report, permission and gap config, request and show
// reports, reward postback, error report): an HTTP server on 127.0.0.1. A GET whose first path segment
// names an entry of the data file it is given gets that entry as its answer (a string entry is sent as it
// is, so a malformed answer can be given); other GETs get 404 and reports get {"code":0}. Every request is
// recorded, path and body, so a run can read them back.
package stubs.appserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppServer {
    private static AppServer running;
    /** The answer per first path segment. */
    public final Map<String, String> answers = new ConcurrentHashMap<>();
    /** Each request received: {method, path, body}. */
    public final List<String[]> received = new CopyOnWriteArrayList<>();

    /**
     * Starts the server once per run; later calls return the running one. While another run holds the
     * port, it waits for it (up to five minutes).
     */
    public static synchronized AppServer start(int port, File data) throws IOException, InterruptedException {
        if (running == null) {
            running = new AppServer(port, data);
        }
        return running;
    }

    private AppServer(int port, File data) throws IOException, InterruptedException {
        load(data);
        HttpServer server = HttpServer.create();
        for (int tries = 0; ; tries++) {
            try {
                server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
                break;
            } catch (BindException e) {
                if (tries == 1500) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            received.add(new String[] {exchange.getRequestMethod(), path, body});
            String answer = "GET".equals(exchange.getRequestMethod()) ? answers.get(path.split("/")[1]) : "{\"code\":0}";
            byte[] bytes = (answer == null ? "" : answer).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    /** Replaces the answers with those of the data file. */
    private void load(File data) throws IOException {
        answers.clear();
        String text = Files.readString(data.toPath());
        for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
            JsonElement value = entry.getValue();
            answers.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
    }

    /** The bodies received on this path, in order. */
    public List<String> bodies(String path) {
        List<String> bodies = new CopyOnWriteArrayList<>();
        for (String[] request : received) {
            if (request[1].equals(path)) {
                bodies.add(request[2]);
            }
        }
        return bodies;
    }
}

// Stand-in for the ad service's file host: serves the APK files that its download ads name
// (GET /apk/<file> from the folder it is given, 404 for a missing file), honours "Range: bytes=N-"
// with a 206 answer from byte N, and records every path it is asked for (tracking URLs included,
// which get an empty 200) so a run can read them back. chunkSize/chunkDelayMs make it send a file in
// timed pieces, as a slow link would. An HTTP server on 127.0.0.1, on a free port.
package stubs.adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdFileServer implements HttpHandler {
    private final File dir;
    /** Each path (with its query) received. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    public volatile int chunkSize = 64 * 1024;
    public volatile long chunkDelayMs;
    private HttpServer server;

    public AdFileServer(File dir) {
        this.dir = dir;
    }

    public static AdFileServer start(File dir) throws IOException {
        AdFileServer files = new AdFileServer(dir);
        files.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        files.server.createContext("/", files);
        files.server.start();
        return files;
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String uri = exchange.getRequestURI().toString();
        received.add(uri);
        String path = exchange.getRequestURI().getPath();
        if (!path.startsWith("/apk/")) {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            return;
        }
        File file = new File(dir, path.substring("/apk/".length()));
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        int from = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d+-")) {
            from = Math.min(bytes.length, Integer.parseInt(range.substring(6, range.length() - 1)));
        }
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        if (range != null) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
        }
        exchange.sendResponseHeaders(range != null ? 206 : 200, bytes.length - from);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int i = from; i < bytes.length; i += chunkSize) {
                out.write(Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + chunkSize)));
                out.flush();
                if (chunkDelayMs > 0) {
                    Thread.sleep(chunkDelayMs);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (IOException e) {
            // the client stopped reading (a paused download)
        }
        exchange.close();
    }
}

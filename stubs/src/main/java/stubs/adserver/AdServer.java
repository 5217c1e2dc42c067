// Stand-in for the ad SDK's server (config, event tracking and crash uploads): an HTTP server on
// 127.0.0.1. It speaks the SDK's protocol: request bodies and the config answer are AES-encrypted
// with the app secret (AES/CBC/PKCS5, the IV in front; hex for the config, Base64 for uploads),
// config requests may come gzipped. It answers the config request with the config of the data file
// it is given, takes event and crash uploads with {"code":0}, and keeps every request, its body
// decrypted, so a run can read them back. It answers the plugin query with the plugin record of its
// data file for the plugin type asked (no record: an answer without a URL) and serves that plugin's
// package as the SDK reads it: gzip of the version (4 bytes, big-endian), the MD5 of the package
// file and the file. Other paths can be given handlers.
package stubs.adserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AdServer {
    private static AdServer running;

    /** The app secret the SDK encrypts with (32 hex digits). */
    public final String secret;
    /** The config sent to the SDK, as JSON text. */
    public volatile String config;
    /** Each request received: {method, path with query, body as the SDK meant it (decrypted)}. */
    public final List<String[]> received = new CopyOnWriteArrayList<>();
    /** Answers by path for paths other than config and tracking: body in, answer out. */
    public final Map<String, Function<String, String>> handlers = new ConcurrentHashMap<>();
    /** Plugin records by plugin type: {"version": n, "file": package file}; without a file, no URL. */
    public final Map<String, JsonObject> plugins = new ConcurrentHashMap<>();
    /** Answers bid requests from the data file's "ads". */
    private final BidHandler bids;
    /** The folder the ads' images, video and pages are served from (/files/...): adserver-files beside the data file. */
    private final File files;

    /**
     * Starts the server once per run; later calls return the running one. While another run holds the
     * port, it waits for it (up to five minutes).
     */
    public static synchronized AdServer start(int port, File data) throws IOException, InterruptedException {
        if (running == null) {
            running = new AdServer(port, data);
        }
        return running;
    }

    private AdServer(int port, File data) throws IOException, InterruptedException {
        JsonObject json = JsonParser.parseString(Files.readString(data.toPath())).getAsJsonObject();
        secret = json.get("app_secret").getAsString();
        config = json.get("config").toString();
        if (json.has("plugins")) {
            for (Map.Entry<String, JsonElement> plugin : json.getAsJsonObject("plugins").entrySet()) {
                plugins.put(plugin.getKey(), plugin.getValue().getAsJsonObject());
            }
        }
        files = new File(data.getAbsoluteFile().getParentFile(), "adserver-files");
        try {
            bids = new BidHandler(json.has("ads") ? json.get("ads").toString() : "{}", this);
        } catch (Exception e) {
            throw new IOException(e);
        }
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
        server.createContext("/", this::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] raw = exchange.getRequestBody().readAllBytes();
        String answer;
        byte[] file = null;
        int status = 200;
        try {
            if (path.equals("/sdk_config/v3/config")) {
                received.add(new String[] {exchange.getRequestMethod(), uri(exchange), decrypt(hexToBytes(text(raw)))});
                JsonObject out = new JsonObject();
                out.addProperty("code", 0);
                out.addProperty("message", "");
                out.addProperty("data", bytesToHex(encrypt(config)));
                out.addProperty("encrypted", true);
                answer = out.toString();
            } else if (path.equals("/sdk_config/v3/plugin")) {
                String query = decrypt(hexToBytes(text(raw)));
                received.add(new String[] {exchange.getRequestMethod(), uri(exchange), query});
                String type = JsonParser.parseString(query).getAsJsonObject().get("plugin_type").getAsString();
                JsonObject plugin = plugins.get(type);
                JsonObject data = new JsonObject();
                data.addProperty("pluginType", type);
                data.addProperty("pluginVersion", plugin != null ? plugin.get("version").getAsInt() : 0);
                data.addProperty("pluginUrl", plugin != null && plugin.has("file")
                        ? "http://" + exchange.getRequestHeaders().getFirst("Host") + "/sdk_plugin/" + type + ".apk" : "");
                JsonObject out = new JsonObject();
                out.addProperty("code", 0);
                out.addProperty("message", "");
                out.addProperty("data", bytesToHex(encrypt(data.toString())));
                out.addProperty("encrypted", true);
                answer = out.toString();
            } else if (path.startsWith("/sdk_plugin/")) {
                received.add(new String[] {exchange.getRequestMethod(), uri(exchange), ""});
                JsonObject plugin = plugins.get(path.substring("/sdk_plugin/".length()).replace(".apk", ""));
                file = plugin != null && plugin.has("file") ? pluginPackage(plugin) : null;
                answer = null;
                if (file == null) {
                    status = 404;
                }
            } else if (path.startsWith("/files/")) {
                received.add(new String[] {exchange.getRequestMethod(), uri(exchange), ""});
                File served = new File(files, path.substring("/files/".length()));
                file = served.isFile() ? Files.readAllBytes(served.toPath()) : null;
                answer = null;
                if (file == null) {
                    status = 404;
                }
            } else if (path.equals("/bid")) {
                String request = decrypt(Base64.getMimeDecoder().decode(text(raw)));
                received.add(new String[] {exchange.getRequestMethod(), uri(exchange), request});
                answer = bids.answer(request, "application/x-protobuf".equals(exchange.getRequestHeaders().getFirst("Accept")),
                        "http://" + exchange.getRequestHeaders().getFirst("Host"));
                exchange.getResponseHeaders().add("X-Ads-Enc", "1");
            } else if (path.equals("/tracking/sl")) {
                received.add(new String[] {exchange.getRequestMethod(), uri(exchange),
                        decrypt(Base64.getMimeDecoder().decode(text(raw)))});
                answer = "{\"code\":0}";
            } else {
                String body = text(raw);
                received.add(new String[] {exchange.getRequestMethod(), uri(exchange), body});
                Function<String, String> handler = handlers.get(path);
                answer = handler != null ? handler.apply(body) : null;
                if (answer == null) {
                    status = 404;
                }
            }
        } catch (Exception e) {
            received.add(new String[] {exchange.getRequestMethod(), uri(exchange), "undecryptable: " + e});
            answer = "{\"code\":1,\"message\":\"bad request\"}";
            status = 400;
        }
        byte[] bytes = file != null ? file : answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String uri(HttpExchange exchange) {
        return exchange.getRequestURI().toString();
    }

    /** The body as text, un-gzipped when it came gzipped. */
    private static String text(byte[] raw) throws IOException {
        if (raw.length > 1 && (raw[0] & 0xff) == 0x1f && (raw[1] & 0xff) == 0x8b) {
            raw = new GZIPInputStream(new ByteArrayInputStream(raw)).readAllBytes();
        }
        return new String(raw, StandardCharsets.UTF_8);
    }

    private static byte[] pluginPackage(JsonObject plugin) throws Exception {
        byte[] apk = Files.readAllBytes(new File(plugin.get("file").getAsString()).toPath());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(ByteBuffer.allocate(4).putInt(plugin.get("version").getAsInt()).array());
            gzip.write(MessageDigest.getInstance("MD5").digest(apk));
            gzip.write(apk);
        }
        return out.toByteArray();
    }

    /** The bodies received on this path (query left out), in order. */
    public List<String> bodies(String path) {
        List<String> bodies = new CopyOnWriteArrayList<>();
        for (String[] request : received) {
            if (request[1].split("\\?")[0].equals(path)) {
                bodies.add(request[2]);
            }
        }
        return bodies;
    }

    public String decrypt(byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        int block = cipher.getBlockSize();
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(hexToBytes(secret), "AES"),
                new IvParameterSpec(Arrays.copyOfRange(data, 0, block)));
        return new String(cipher.doFinal(Arrays.copyOfRange(data, block, data.length)), StandardCharsets.UTF_8);
    }

    public byte[] encrypt(String text) throws Exception {
        return encrypt(text.getBytes(StandardCharsets.UTF_8));
    }

    public byte[] encrypt(byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] iv = new byte[cipher.getBlockSize()];
        new SecureRandom().nextBytes(iv);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(hexToBytes(secret), "AES"), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(data);
        byte[] out = Arrays.copyOf(iv, iv.length + encrypted.length);
        System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
        return out;
    }

    public static byte[] hexToBytes(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) {
            out.append(String.format("%02x", b));
        }
        return out.toString();
    }
}

/*
 * Stand-in for the SDK's ad server (not the real service): a small HTTP server on a free loopback
 * port that serves the config JSON for an app key, records and prints each event report, and
 * serves the plain creative images that the native ad stand-ins point at.
 */
package com.valretix.adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs a local HTTP server on a free loopback port, seeded from a bundled sample file that maps
 * app keys to config JSON. /config records its query and answers the stored config for appKey, or
 * 404. /report records and prints its form-encoded body. /creative/ serves bundled images and
 * honours an open-ended byte range, so bytes=10- on a 100-byte image gives 206 with 90 bytes. The
 * static creativeUrl uses the last started server, so start() must come first. Recorded lists are
 * guarded by their own locks and returned as copies.
 */
public class AdServer {

    /**
     * GET /config?appKey=... answers the config stored for that key; the sample file holds
     * {"appKey": config, ...} and putConfig adds or replaces one.
     */
    private static final String SAMPLE = "/com/valretix/adserver/sample-config.json";

    private static AdServer sRunning;

    private final HttpServer mServer;

    private final Map<String, String> mConfigs = new ConcurrentHashMap<>();

    private final List<Map<String, String>> mConfigRequests = new ArrayList<>();

    private final List<Map<String, String>> mReports = new ArrayList<>();

    private AdServer() throws IOException {
        try {
            JSONObject sample = new JSONObject(new String(readResource(SAMPLE), StandardCharsets.UTF_8));
            for (Iterator<String> keys = sample.keys(); keys.hasNext(); ) {
                String key = keys.next();
                mConfigs.put(key, sample.getJSONObject(key).toString());
            }
        } catch (JSONException e) {
            throw new IOException("bad sample config", e);
        }
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/config", this::config);
        mServer.createContext("/report", this::report);
        mServer.createContext("/creative/", this::creative);
        mServer.start();
    }

    /**
     * Starts a server on a free loopback port; the creative URLs point at the latest one.
     */
    public static synchronized AdServer start() throws IOException {
        sRunning = new AdServer();
        return sRunning;
    }

    public void stop() {
        mServer.stop(0);
    }

    public String baseUrl() {
        return "http://" + mServer.getAddress().getHostString() + ":" + mServer.getAddress().getPort();
    }

    public static synchronized String creativeUrl(String fileName) {
        return sRunning.baseUrl() + "/creative/" + fileName;
    }

    public void putConfig(String appKey, String configJson) {
        mConfigs.put(appKey, configJson);
    }

    public List<Map<String, String>> configRequests() {
        synchronized (mConfigRequests) {
            return new ArrayList<>(mConfigRequests);
        }
    }

    public List<Map<String, String>> reports() {
        synchronized (mReports) {
            return new ArrayList<>(mReports);
        }
    }

    private void config(HttpExchange exchange) throws IOException {
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        synchronized (mConfigRequests) {
            mConfigRequests.add(params);
        }
        String config = mConfigs.get(params.get("appKey"));
        if (config == null) {
            send(exchange, 404, "unknown app key".getBytes(StandardCharsets.UTF_8), "text/plain");
        } else {
            send(exchange, 200, config.getBytes(StandardCharsets.UTF_8), "application/json");
        }
    }

    private void report(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(body);
        Map<String, String> params = parse(body.toString(StandardCharsets.UTF_8.name()));
        synchronized (mReports) {
            mReports.add(params);
        }
        System.out.println("[ad server] report " + params);
        send(exchange, 200, "ok".getBytes(StandardCharsets.UTF_8), "text/plain");
    }

    /**
     * Serves an image file; a "Range: bytes=N-" request gets the rest from N.
     */
    private void creative(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/creative/".length());
        byte[] data;
        try {
            data = readResource("/com/valretix/adserver/" + name);
        } catch (IOException e) {
            send(exchange, 404, new byte[0], "text/plain");
            return;
        }
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d+-")) {
            int from = Math.min(data.length, Integer.parseInt(range.substring(6, range.length() - 1)));
            byte[] rest = new byte[data.length - from];
            System.arraycopy(data, from, rest, 0, rest.length);
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
            send(exchange, 206, rest, "image/png");
        } else {
            send(exchange, 200, data, "image/png");
        }
    }

    private static byte[] readResource(String path) throws IOException {
        try (InputStream in = AdServer.class.getResourceAsStream(path)) {
            if (in == null) {
                throw new IOException("not found: " + path);
            }
            return in.readAllBytes();
        }
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static void send(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

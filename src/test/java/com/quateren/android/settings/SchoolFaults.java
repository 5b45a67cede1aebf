/*
 * A local HTTP server that a test opens in try-with-resources and points the app at with use().
 * Its handler either answers from the rules set by answer() and delay(), keyed by path prefix, or
 * forwards the request to the demo school host and copies back the status, body and content type.
 * The rules live in concurrent maps because requests are handled on the server's own thread pool
 * while a test may still be adding rules.
 */
package com.quateren.android.settings;

import com.pixplicity.easyprefs.library.Prefs;
import com.quateren.android.EduPongoApplication;
import com.quateren.android.service.PreferenceKeys;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Test help for error paths: a plain HTTP server on this machine that hands each request on to the
 * school stand-in (demo) and, for the paths a test names, answers in its place (an error answer, a
 * server error) or holds the answer back for a while. use() points the app's base URL at it.
 */
public final class SchoolFaults implements AutoCloseable {
    /** What the stand-in says when it refuses a request (error flag set, no data). */
    public static final String ERROR_ANSWER = "{\"error\":true,\"error_message\":\"Token tidak valid\",\"data\":null}";

    private final HttpServer server;
    private final OkHttpClient school = new OkHttpClient();
    private final Map<String, Integer> statuses = new ConcurrentHashMap<>();
    private final Map<String, String> bodies = new ConcurrentHashMap<>();
    private final Map<String, Long> delays = new ConcurrentHashMap<>();

    public SchoolFaults() throws IOException {
        // Port 0 lets the system choose a free port; baseUrl() reads the one chosen.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        // A cached pool gives each request its own thread, so a delayed answer does not hold up
        // the others.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    /** Sends the app's requests here from now on. */
    public SchoolFaults use() {
        Prefs.putString(PreferenceKeys.baseUrlKey, baseUrl());
        // The API client is rebuilt so that it picks up the new base URL.
        EduPongoApplication.from(RuntimeEnvironment.getApplication()).resetBaseApi();
        return this;
    }

    /** Requests whose path (after /api/ or /) starts with path get this status and body. */
    public SchoolFaults answer(String path, int status, String body) {
        // statuses and bodies share the key, and handle reads the body by the rule it found in
        // statuses.
        statuses.put(path, status);
        bodies.put(path, body);
        return this;
    }

    /** The answer (the stand-in's or the one given), after millis. */
    public SchoolFaults delay(String path, long millis) {
        delays.put(path, millis);
        return this;
    }

    /**
     * Returns the first rule that is a prefix of the path; the maps are unordered, so overlapping
     * prefixes such as "a" and "ab" have no fixed winner.
     */
    private String match(Map<String, ?> rules, String path) {
        for (String rule : rules.keySet()) {
            if (path.startsWith(rule)) return rule;
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String uri = exchange.getRequestURI().toString();
        // For example, "/api/logout" becomes "logout", which a rule "logout" matches; any query
        // string stays part of the path.
        String path = uri.startsWith("/api/") ? uri.substring(5) : uri.substring(1);
        String rule = match(statuses, path);
        String delayed = match(delays, path);
        try {
            // The delay applies both to a fixed answer and to a forwarded one.
            if (delayed != null) Thread.sleep(delays.get(delayed));
            if (rule != null) {
                reply(exchange, statuses.get(rule), bodies.get(rule).getBytes(StandardCharsets.UTF_8), "application/json");
                return;
            }
            byte[] sent = exchange.getRequestBody().readAllBytes();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            // The forwarded URL keeps the full original path, /api/ included, on the demo host.
            Request.Builder request = new Request.Builder().url("https://demo.schoolapp.example" + uri)
                    .method(exchange.getRequestMethod(), exchange.getRequestMethod().equals("GET") ? null
                            : RequestBody.create(type == null ? null : MediaType.parse(type), sent));
            String token = exchange.getRequestHeaders().getFirst("Authorization");
            // Only the Authorization header is passed on, since the session token travels there.
            if (token != null) request.header("Authorization", token);
            try (Response response = school.newCall(request.build()).execute()) {
                byte[] body = response.body().bytes();
                reply(exchange, response.code(), body, response.header("Content-Type"));
            }
        } catch (InterruptedException e) {
            // When interrupted during the delay, the flag is restored and nothing is sent; the
            // exchange is still closed below.
            Thread.currentThread().interrupt();
        } finally {
            exchange.close();
        }
    }

    private static void reply(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        if (type != null) exchange.getResponseHeaders().add("Content-Type", type);
        // HttpServer treats a length of 0 as chunked, so an empty body, such as the "" used for a
        // 500 answer, is sent with -1, meaning no body.
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        // Stops at once, without waiting for open exchanges.
        server.stop(0);
    }
}

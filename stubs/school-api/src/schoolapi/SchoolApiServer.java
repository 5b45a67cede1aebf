/*
 * A stand-in for the school's REST API server, for running the app here (not the school's real
 * server). It answers https://<code>.schoolapp.example/api/... (the endpoints of the app's
 * BaseAPI that the app calls) and the files it hands out at https://<code>.schoolapp.example/...,
 * over HTTPS with a self-signed certificate for *.schoolapp.example. Started by
 * stubs/school-api/start.sh; arguments: --data <json> --keystore <jks> [--storepass changeit]
 * [--host 127.0.0.1] [--port 443].
 */
package schoolapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class SchoolApiServer {

    private SchoolApiServer() {
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> opt = new HashMap<>();
        opt.put("--storepass", "changeit");
        opt.put("--host", "127.0.0.1");
        opt.put("--port", "443");
        for (int i = 0; i + 1 < args.length; i += 2) {
            opt.put(args[i], args[i + 1]);
        }
        if (!opt.containsKey("--data") || !opt.containsKey("--keystore")) {
            System.err.println("usage: SchoolApiServer --data <json> --keystore <jks> [--storepass p] [--host h] [--port n]");
            System.exit(2);
        }
        SchoolStore store = new SchoolStore(new String(Files.readAllBytes(Paths.get(opt.get("--data"))),
                StandardCharsets.UTF_8));

        char[] pass = opt.get("--storepass").toCharArray();
        KeyStore keys = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(opt.get("--keystore"))) {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(
                new InetSocketAddress(opt.get("--host"), Integer.parseInt(opt.get("--port"))), 64);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", exchange -> serve(store, exchange));
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        System.out.println("school API stand-in listening on https://" + opt.get("--host") + ":" + opt.get("--port"));
    }

    private static void serve(SchoolStore store, HttpExchange exchange) throws IOException {
        Response response;
        String line = exchange.getRequestMethod() + " " + exchange.getRequestURI();
        try (InputStream body = exchange.getRequestBody()) {
            Request request = new Request(exchange.getRequestMethod(),
                    exchange.getRequestHeaders().getFirst("Host"),
                    exchange.getRequestURI().getRawPath(),
                    exchange.getRequestURI().getRawQuery(),
                    exchange.getRequestHeaders().getFirst("Authorization"),
                    exchange.getRequestHeaders().getFirst("Content-Type"),
                    body.readAllBytes());
            response = store.handle(request);
        } catch (RuntimeException e) {
            e.printStackTrace();
            response = Response.json(500, Json.obj("error", true, "error_message", "Kesalahan server.", "data", null));
        }
        System.out.println(line + " -> " + response.status);
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }
}

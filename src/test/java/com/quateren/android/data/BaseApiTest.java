/*
 * Tests BaseAPI against a local HttpServer. setUp registers two handlers that record each request
 * and reply with fixed JSON. It also stores the server's address, in upper case, as the base URL
 * in Prefs. The test builds the API, logs in, then uses the returned token to fetch announcements.
 * Finally it checks the parsed models and the exact requests sent.
 */
package com.quateren.android.data;

import android.app.Application;
import android.content.ContextWrapper;

import com.pixplicity.easyprefs.library.Prefs;
import com.quateren.android.BaseAPI;
import com.quateren.android.model.ModelPengumuman;
import com.quateren.android.model.ModelResponLogin;
import com.quateren.android.service.PreferenceKeys;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * BaseAPI as the app builds it (ServiceFactory.create2 with the stored base URL) against a small
 * HTTP server in the test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseApiTest {

    private HttpServer server;
    /**
     * Handlers append in arrival order, so index 0 is login and index 1 is the announcement fetch.
     */
    private final List<String> requests = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port, bound to loopback only. Backlog 0 uses the
        // default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/login", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The raw form body is recorded so the field names and their order can be asserted.
            requests.add("POST login " + body);
            reply(exchange, "{\"error\":false,\"error_message\":\"\",\"data\":{\"device_id\":\"dev1\","
                    + "\"token\":\"Bearer abc\",\"status\":\"1\"}}");
        });
        server.createContext("/api/pengumuman", exchange -> {
            // Records the Authorization header to check the token is sent exactly as login
            // returned it.
            requests.add("GET pengumuman " + exchange.getRequestHeaders().getFirst("Authorization"));
            reply(exchange, "{\"error\":false,\"data\":[{\"id_pengumuman\":\"7\",\"judul\":\"Libur\","
                    + "\"isi\":\"Sekolah libur\",\"waktu\":\"2024-01-05 08:00:00\",\"waktu2\":\"5 Jan\",\"baca\":\"0\"}]}");
        });
        server.start();

        Application app = RuntimeEnvironment.getApplication();
        // The test runs on a plain Application, so the app's own startup code does not run and
        // Prefs must be built here before use.
        new Prefs.Builder().setContext(app).setMode(ContextWrapper.MODE_PRIVATE)
                .setPrefsName(app.getPackageName()).setUseDefaultSharedPreference(true).build();
        // Uppercase on purpose: the app lower-cases the stored base URL.
        Prefs.putString(PreferenceKeys.baseUrlKey, "HTTP://127.0.0.1:" + server.getAddress().getPort() + "/API/");
    }

    @After
    public void tearDown() {
        // A zero delay stops the server at once.
        server.stop(0);
    }

    private static void reply(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        // The content length is the UTF-8 byte count, not the string length, so the client reads
        // the whole body.
        exchange.sendResponseHeaders(200, bytes.length);
        // Closing the body stream ends the exchange.
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Test
    public void loginAndAnnouncementListAreParsedIntoTheModels() {
        // create2 reads the base URL from Prefs when it is called, so setUp must store it first.
        BaseAPI api = BaseAPI.ServiceFactory.create2();

        ModelResponLogin login = api.login("1001", "rahasia", "dev1", "1").blockingFirst();
        assertFalse(login.error);
        assertEquals("Bearer abc", login.data.token);

        ModelPengumuman list = api.getPengumumanAll(login.data.token).blockingFirst();
        assertEquals(1, list.data.size());
        assertEquals("7", list.data.get(0).idPengumuman);
        assertEquals("Libur", list.data.get(0).judul);
        assertEquals("0", list.data.get(0).baca);

        // Login is sent form-encoded with fields in this order: nis, password, device_id,
        // type_device.
        assertEquals("POST login nis=1001&password=rahasia&device_id=dev1&type_device=1", requests.get(0));
        assertEquals("GET pengumuman Bearer abc", requests.get(1));
    }
}

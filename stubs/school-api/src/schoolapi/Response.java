/*
 * Part of the stand-in for the school's REST API server, for running the app here (not the
 * school's real server). One HTTP answer: status, content type and body.
 */
package schoolapi;

import java.nio.charset.StandardCharsets;

final class Response {

    final int status;
    final String contentType;
    final byte[] body;

    Response(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    static Response json(Object value) {
        return json(200, value);
    }

    static Response json(int status, Object value) {
        return new Response(status, "application/json; charset=utf-8",
                Json.write(value).getBytes(StandardCharsets.UTF_8));
    }

    static Response file(String name, byte[] bytes) {
        return new Response(200, Documents.contentType(name), bytes);
    }
}

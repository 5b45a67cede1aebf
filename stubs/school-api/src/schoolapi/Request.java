/*
 * Part of the stand-in for the school's REST API server, for running the app here (not the
 * school's real server). One HTTP request: path, query, Authorization header, and the fields and
 * files of a form-urlencoded or multipart body.
 */
package schoolapi;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Request {

    /** A file part of a multipart body. */
    static final class Upload {
        final String field;
        final String filename;
        final String contentType;
        final byte[] bytes;

        Upload(String field, String filename, String contentType, byte[] bytes) {
            this.field = field;
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    final String method;
    /** School code: the first label of the Host header ("demo" for demo.schoolapp.example). */
    final String school;
    /** Path without its leading "/", e.g. "api/pengumuman/detail/3". */
    final String path;
    final Map<String, String> query = new LinkedHashMap<>();
    final String authorization;
    final Map<String, List<String>> fields = new LinkedHashMap<>();
    final List<Upload> uploads = new ArrayList<>();

    Request(String method, String host, String rawPath, String rawQuery, String authorization,
            String contentType, byte[] body) {
        this.method = method;
        String h = host == null ? "" : host.toLowerCase();
        int dot = h.indexOf('.');
        this.school = dot > 0 ? h.substring(0, dot) : h.replaceAll(":.*", "");
        this.path = rawPath.startsWith("/") ? rawPath.substring(1) : rawPath;
        this.authorization = authorization;
        if (rawQuery != null) {
            parseForm(rawQuery, query);
        }
        String ct = contentType == null ? "" : contentType.toLowerCase();
        if (ct.startsWith("application/x-www-form-urlencoded")) {
            Map<String, String> form = new LinkedHashMap<>();
            parseForm(new String(body, StandardCharsets.UTF_8), form);
            form.forEach(this::addField);
        } else if (ct.startsWith("multipart/")) {
            parseMultipart(contentType, body);
        }
    }

    /** The first value of a field, or null. */
    String field(String name) {
        List<String> values = fields.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    List<String> fieldList(String name) {
        return fields.getOrDefault(name, List.of());
    }

    private void addField(String name, String value) {
        fields.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
    }

    private static void parseForm(String text, Map<String, String> into) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.putIfAbsent(name, value);
        }
    }

    private void parseMultipart(String contentType, byte[] body) {
        String boundary = null;
        for (String param : contentType.split(";")) {
            String p = param.trim();
            if (p.toLowerCase().startsWith("boundary=")) {
                boundary = p.substring(9).replace("\"", "");
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length;
            if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
                return;
            }
            partStart = skipLineEnd(body, partStart);
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) {
                return;
            }
            int partEnd = next;
            if (partEnd >= 2 && body[partEnd - 2] == '\r' && body[partEnd - 1] == '\n') {
                partEnd -= 2;
            }
            readPart(Arrays.copyOfRange(body, partStart, partEnd));
            start = next;
        }
    }

    private void readPart(byte[] part) {
        int split = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
        if (split < 0) {
            return;
        }
        String headers = new String(part, 0, split, StandardCharsets.UTF_8);
        byte[] content = Arrays.copyOfRange(part, split + 4, part.length);
        String name = null, filename = null, type = null;
        for (String line : headers.split("\r\n")) {
            String lower = line.toLowerCase();
            if (lower.startsWith("content-disposition:")) {
                name = param(line, "name");
                filename = param(line, "filename");
            } else if (lower.startsWith("content-type:")) {
                type = line.substring(13).trim();
            }
        }
        if (name == null) {
            return;
        }
        if (filename != null) {
            uploads.add(new Upload(name, filename, type, content));
        } else {
            addField(name, new String(content, StandardCharsets.UTF_8));
        }
    }

    private static String param(String header, String key) {
        for (String piece : header.split(";")) {
            String p = piece.trim();
            if (p.startsWith(key + "=")) {
                String v = p.substring(key.length() + 1);
                return v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2 ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }

    private static int skipLineEnd(byte[] b, int i) {
        if (i < b.length && b[i] == '\r') {
            i++;
        }
        if (i < b.length && b[i] == '\n') {
            i++;
        }
        return i;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}

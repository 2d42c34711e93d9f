// Stands in for the HTTP side of the app's servers (which can't be had): the request/answer
// helpers the replacement server's handlers share (query, form, JSON and multipart bodies).
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntFunction;

public final class Http {
    private Http() {
    }

    /** One route of the server. */
    public interface Route {
        Resp handle(Req req) throws Exception;
    }

    public static final class Req {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final byte[] body;
        public final HttpExchange exchange;
        private final State state;

        Req(HttpExchange exchange, State state) throws IOException {
            this.exchange = exchange;
            this.state = state;
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getPath();
            this.query = parseForm(exchange.getRequestURI().getRawQuery());
            this.body = readAll(exchange.getRequestBody());
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The body as a JSON object ({} when empty). */
        public JsonObject json() {
            String text = text().trim();
            if (text.isEmpty()) return new JsonObject();
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        public Map<String, String> form() {
            return parseForm(text());
        }

        /** The logged-in account of the token header; 401 when missing or invalid. */
        public String account() throws State.Refused {
            String account = state.accountOfToken(header("token"));
            if (account == null) throw new State.Refused(401, "not logged in");
            return account;
        }

        public String param(String name) {
            return query.get(name);
        }

        public List<Part> multipart() {
            String type = header("Content-Type");
            List<Part> parts = new ArrayList<>();
            if (type == null || !type.contains("boundary=")) return parts;
            String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') break;
                start += 2; // CRLF
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headerEnd < 0) break;
                int next = indexOf(body, delim, headerEnd + 4);
                if (next < 0) break;
                Part part = new Part();
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                for (String line : headers.split("\r\n")) {
                    String lower = line.toLowerCase();
                    if (lower.startsWith("content-disposition")) {
                        part.name = attribute(line, "name");
                        part.filename = attribute(line, "filename");
                    }
                }
                int end = next - 2; // CRLF before the delimiter
                part.data = java.util.Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, end));
                parts.add(part);
                pos = next;
            }
            return parts;
        }
    }

    public static final class Part {
        public String name;
        public String filename;
        public byte[] data;

        public String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    public static final class Resp {
        public final int status;
        public final String contentType;
        public final byte[] bytes;

        public Resp(int status, String contentType, byte[] bytes) {
            this.status = status;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public static Resp json(int status, JsonElement body) {
        return new Resp(status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    public static Resp json(JsonElement body) {
        return json(200, body);
    }

    /** The app's BaseResponse: code/status 200 and the result. */
    public static Resp ok(Object result) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("status", 200);
        o.addProperty("message", "success");
        o.addProperty("msg", "success");
        o.addProperty("date", String.valueOf(System.currentTimeMillis()));
        o.add("result", result instanceof JsonElement ? (JsonElement) result : State.GSON.toJsonTree(result));
        return json(o);
    }

    /** PageRecordResponse {records,total,current,pages}: page current (from 1) of size items out of total, item(i) the i-th. */
    static JsonObject page(int total, int current, int size, IntFunction<JsonElement> item) {
        JsonArray records = new JsonArray();
        for (long i = (long) (current - 1) * size; i < Math.min(total, (long) current * size); i++) records.add(item.apply((int) i));
        JsonObject page = new JsonObject();
        page.add("records", records);
        page.addProperty("total", total);
        page.addProperty("current", current);
        page.addProperty("pages", (int) ((total + (long) size - 1) / size));
        return page;
    }

    /** The app's BaseResponse for a refused call (HTTP 200, the code in the body, as BaseCallback reads it). */
    public static Resp fail(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("status", code);
        o.addProperty("message", message);
        o.addProperty("msg", message);
        o.addProperty("date", String.valueOf(System.currentTimeMillis()));
        return json(o);
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                map.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                map.put(k, v);
            }
        }
        return map;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static String attribute(String header, String name) {
        for (String piece : header.split(";")) {
            String p = piece.trim();
            if (p.startsWith(name + "=")) {
                String v = p.substring(name.length() + 1);
                return v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2 ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }

    public static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long num(JsonObject o, String name, long def) {
        JsonElement e = o.get(name);
        if (e == null || e.isJsonNull()) return def;
        try {
            return e.getAsLong();
        } catch (RuntimeException ex) {
            return def;
        }
    }

    static boolean bool(JsonObject o, String name, boolean def) {
        JsonElement e = o.get(name);
        if (e == null || e.isJsonNull()) return def;
        try {
            return e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean() : Boolean.parseBoolean(e.getAsString());
        } catch (RuntimeException ex) {
            return def;
        }
    }
}

/*
 * Stand-in for Google Drive's REST server (v3): a small HTTP server on the loopback address with an
 * ephemeral port that keeps files and folders in memory. It serves what DriveServiceHelper sends:
 * files.list with a q of name = '..', mimeType = '..', '<id>' in parents and trashed = true|false
 * joined by "and"; files.create with metadata only (folders) or multipart metadata + content; files.get
 * with alt=media; files.delete. A file created without parents lies in "root". Authorization is not
 * checked. The app's Drive clients reach it when the system property DriveServiceHelper.ROOT_URL is
 * set to rootUrl(). A test can put file names in failing: creating, downloading or deleting such a
 * file then fails (503), as when the connection drops.
 */
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class DriveServer implements Closeable {
    private static final String FILES = "/drive/v3/files";
    private static final String UPLOAD = "/upload/drive/v3/files";
    private static final String QUOTED = "'((?:[^'\\\\]|\\\\.)*)'";
    /** One clause of q, with the "and" that may follow it. */
    private static final Pattern CLAUSE = Pattern.compile("\\s*(?:(name|mimeType)\\s*=\\s*" + QUOTED
            + "|trashed\\s*=\\s*(true|false)|" + QUOTED + "\\s+in\\s+parents)\\s*(and\\b|$)");

    private final HttpServer server;
    // requests are handled one at a time, on the server's own thread
    private final Map<String, Map<String, Object>> files = new LinkedHashMap<>();
    private final Map<String, byte[]> contents = new HashMap<>();
    private int lastId;
    private final Gson gson = new Gson();
    /** Names of the files whose create, download and delete fail. */
    public final Set<String> failing = ConcurrentHashMap.newKeySet();

    public DriveServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The root URL to build a Drive client with, e.g. http://<loopback>:<port>/ */
    public String rootUrl() {
        String host = server.getAddress().getAddress().getHostAddress();
        return "http://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + server.getAddress().getPort() + "/";
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
            String id = path.startsWith(FILES + "/") ? path.substring(FILES.length() + 1) : null;
            if (id != null && !files.containsKey(id)) {
                error(exchange, 404, "File not found: " + id);
            } else if (id != null && failing.contains(files.get(id).get("name"))) {
                error(exchange, 503, "Unavailable: " + files.get(id).get("name"));
            } else if (path.equals(FILES) && method.equals("GET")) {
                List<Map<String, Object>> found = new ArrayList<>();
                for (Map<String, Object> file : files.values()) {
                    if (matches(file, params.getOrDefault("q", ""))) {
                        found.add(file);
                    }
                }
                send(exchange, 200, "application/json", gson.toJson(Collections.singletonMap("files", found)).getBytes(StandardCharsets.UTF_8));
            } else if ((path.equals(FILES) || path.equals(UPLOAD)) && method.equals("POST")) {
                Map<String, Object> file = create(exchange);
                if (file == null) {
                    error(exchange, 503, "Unavailable");
                } else {
                    send(exchange, 200, "application/json", gson.toJson(file).getBytes(StandardCharsets.UTF_8));
                }
            } else if (id != null && method.equals("GET") && "media".equals(params.get("alt"))) {
                send(exchange, 200, "application/octet-stream", contents.getOrDefault(id, new byte[0]));
            } else if (id != null && method.equals("DELETE")) {
                files.remove(id);
                contents.remove(id);
                send(exchange, 204, null, null);
            } else {
                error(exchange, 400, "Not served by the Drive stand-in: " + method + " " + exchange.getRequestURI());
            }
        } catch (RuntimeException e) {
            error(exchange, 400, String.valueOf(e.getMessage()));
        } finally {
            exchange.close();
        }
    }

    /** files.create: the metadata is the JSON body, or the first part of a multipart body whose second part is the content. Null, creating nothing, for a name in failing. */
    private Map<String, Object> create(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        byte[] body = readAll("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding")) ? new GZIPInputStream(in) : in);
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        byte[] metadata = body;
        byte[] content = null;
        if (type.startsWith("multipart/")) {
            List<byte[]> parts = parts(body, type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"));
            metadata = parts.get(0);
            content = parts.get(1);
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> file = new LinkedHashMap<>(gson.fromJson(new String(metadata, StandardCharsets.UTF_8), Map.class));
        if (failing.contains(file.get("name"))) {
            return null;
        }
        String id = "f" + ++lastId;
        file.put("id", id);
        file.putIfAbsent("parents", Collections.singletonList("root"));
        file.put("trashed", false);
        if (content != null) {
            file.put("size", String.valueOf(content.length));
            contents.put(id, content);
        }
        files.put(id, file);
        return file;
    }

    private static boolean matches(Map<String, Object> file, String q) {
        if (q.isEmpty()) {
            return true;
        }
        Matcher m = CLAUSE.matcher(q);
        boolean all = true;
        int end = 0;
        do {
            if (!m.find(end) || m.start() != end) {
                throw new IllegalArgumentException("Query not served by the Drive stand-in: " + q);
            }
            if (m.group(1) != null) {
                all &= unquote(m.group(2)).equals(file.get(m.group(1)));
            } else if (m.group(3) != null) {
                all &= m.group(3).equals(String.valueOf(file.get("trashed")));
            } else {
                all &= ((List<?>) file.get("parents")).contains(unquote(m.group(4)));
            }
            end = m.end();
        } while (!m.group(5).isEmpty());
        return all;
    }

    private static String unquote(String value) {
        return value.replaceAll("\\\\(.)", "$1");
    }

    /** The bodies of the parts of a multipart body. */
    private static List<byte[]> parts(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headersEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        List<byte[]> parts = new ArrayList<>();
        int at = indexOf(body, delimiter, 0) + delimiter.length;
        while (body[at] != '-') { // the last delimiter is followed by "--"
            int start = indexOf(body, headersEnd, at) + headersEnd.length;
            int next = indexOf(body, delimiter, start);
            parts.add(Arrays.copyOfRange(body, start, next - 2)); // less the line break before the delimiter
            at = next + delimiter.length;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        for (int i = from; i <= data.length - pattern.length; i++) {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j]) {
                j++;
            }
            if (j == pattern.length) {
                return i;
            }
        }
        throw new IllegalArgumentException("Bad multipart body");
    }

    private static Map<String, String> params(String rawQuery) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private void error(HttpExchange exchange, int code, String message) throws IOException {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("code", code);
        error.put("message", message);
        send(exchange, code, "application/json", gson.toJson(Collections.singletonMap("error", error)).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(code, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}

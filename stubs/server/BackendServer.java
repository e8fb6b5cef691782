package stubs.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend (https://www.radiostream.example) and its connectivity probe
 * (https://www.google.com/generate_204), which can't be reached here. A small HTTP server on
 * 127.0.0.1 using only the JDK; the app reaches it through the system property
 * jalnetor.server (see app.util.AppUrls).
 *
 * Run from the project root: java stubs/server/BackendServer.java [port]   (default 8080)
 * Tests start it in-process: new BackendServer(Paths.get("stubs/server"), 0) (0: a free port).
 *
 * Answers:
 * - GET/HEAD /generate_204: 204, no body (the probe).
 * - GET/HEAD of any other path: the data file of that path under the root (lists/radio.json,
 *   epg/RADIO.json, android/apks/lastversion.json, streams/*.mp3, images/*.png, web/*.html), else
 *   404. Each answer carries an ETag (a hash of the body) and Last-Modified; a GET whose
 *   If-None-Match names the current ETag gets 304. HEAD sends the headers only.
 * - A file X may have a sidecar X.headers with "Name: value" lines, sent as extra headers (the
 *   streams' icy-br and Content-Type).
 * In .json and .html files two placeholders are filled from the request and the clock:
 * - {server}: this server as the request reached it, http:// plus its Host header;
 * - {hour}, {hour+N}, {hour-N}: the start of the current hour in epoch seconds plus or minus N
 *   seconds (the EPG's times, so its programmes stay around the current time). Last-Modified of
 *   such a document is that hour at the earliest.
 */
public final class BackendServer {
    private static final Pattern HOUR = Pattern.compile("\\{hour([+-]\\d+)?}");
    private static final DateTimeFormatter HTTP_DATE =
            DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US).withZone(ZoneOffset.UTC);

    private final Path root;
    private final HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();

    public BackendServer(Path root, int port) throws IOException {
        this.root = root.toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** The address to give the app, e.g. http://127.0.0.1:8080. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Each request seen, as "METHOD /path?query User-Agent" (what the app sent, for tests). */
    public List<String> requests() {
        return requests;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String method = exchange.getRequestMethod();
            boolean head = method.equals("HEAD");
            requests.add(method + " " + exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("User-Agent"));
            if (!head && !method.equals("GET")) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/generate_204")) {
                exchange.sendResponseHeaders(204, -1);
                return;
            }
            Path file = root.resolve(path.substring(1)).normalize();
            String name = file.getFileName() == null ? "" : file.getFileName().toString();
            if (!file.startsWith(root) || !Files.isRegularFile(file) || name.endsWith(".java") || name.endsWith(".headers")) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }

            byte[] body = Files.readAllBytes(file);
            long lastModified = Files.getLastModifiedTime(file).toMillis();
            Headers headers = exchange.getResponseHeaders();
            if (name.endsWith(".json") || name.endsWith(".html")) {
                String host = exchange.getRequestHeaders().getFirst("Host");
                String text = new String(body, StandardCharsets.UTF_8)
                        .replace("{server}", "http://" + (host != null ? host : "127.0.0.1:" + server.getAddress().getPort()));
                long hour = System.currentTimeMillis() / 3_600_000L * 3_600L;
                Matcher m = HOUR.matcher(text);
                if (m.find()) {
                    lastModified = Math.max(lastModified, hour * 1000L);
                    text = m.replaceAll(r -> String.valueOf(hour + (r.group(1) == null ? 0 : Long.parseLong(r.group(1)))));
                }
                body = text.getBytes(StandardCharsets.UTF_8);
                headers.set("Content-Type", name.endsWith(".json") ? "application/json; charset=utf-8" : "text/html; charset=utf-8");
            } else {
                headers.set("Content-Type", "application/octet-stream");
            }
            Path sidecar = file.resolveSibling(name + ".headers");
            if (Files.isRegularFile(sidecar)) {
                for (String line : Files.readAllLines(sidecar, StandardCharsets.UTF_8)) {
                    int colon = line.indexOf(':');
                    if (colon > 0) headers.set(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                }
            }
            String etag = etag(body);
            headers.set("ETag", etag);
            headers.set("Last-Modified", HTTP_DATE.format(Instant.ofEpochMilli(lastModified)));

            if (!head && etag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
                exchange.sendResponseHeaders(304, -1);
            } else if (head) {
                headers.set("Content-Length", String.valueOf(body.length));
                exchange.sendResponseHeaders(200, -1);
            } else {
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        }
    }

    private static String etag(byte[] body) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(body);
            StringBuilder hex = new StringBuilder("\"");
            for (int i = 0; i < 8; i++) hex.append(String.format("%02x", digest[i]));
            return hex.append('"').toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer backend = new BackendServer(Paths.get("stubs/server"), port);
        // The server's dispatcher thread keeps the process alive until it is stopped.
        System.out.println("Backend server stand-in on " + backend.url() + " (app: -Djalnetor.server=" + backend.url() + ")");
    }
}

/*
 * Stand-in for the feed sites that the seeded feeds name (an RSS site, an Atom site, a WordPress site's REST
 * API and the Blogger API): a small HTTP server on 127.0.0.1, at the port of the system property
 * feed.server.port (8089 when unset), that serves the documents under a data folder (stubs/feeds, or the
 * system property feed.server.data) by their paths, as bytes with the content type of their names. A path
 * that names no file is tried with ".json"; a WordPress "search" parameter, or a Blogger ".../posts/search?q=",
 * keeps only the posts that contain the query, and a WordPress "include" parameter only the posts of those ids.
 * Paths under /youtube/ are answered by YoutubeApi, the stand-in for the YouTube Data API and RSS feeds.
 */
package feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FeedServer {
    public static final String PORT_PROPERTY = "feed.server.port";
    public static final String DATA_PROPERTY = "feed.server.data";

    private final HttpServer server;
    private final Path data;

    private FeedServer(HttpServer server, Path data) {
        this.server = server;
        this.data = data;
    }

    /** Starts the server on the configured port and data folder. */
    public static FeedServer start() throws IOException {
        int port = Integer.getInteger(PORT_PROPERTY, 8089);
        Path data = Paths.get(System.getProperty(DATA_PROPERTY, "stubs/feeds"));
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        FeedServer feeds = new FeedServer(http, data);
        http.createContext("/", feeds::handle);
        http.start();
        return feeds;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String youtube = path.startsWith("/youtube/") ? YoutubeApi.answer(data, path, exchange.getRequestURI().getRawQuery()) : null;
        if (youtube != null) {
            send(exchange, 200, path.endsWith(".xml") ? "application/xml" : "application/json", youtube.getBytes(StandardCharsets.UTF_8));
            return;
        }
        String query = parameter(exchange.getRequestURI().getRawQuery(), "search");
        // No key is checked, while the Blogger API refuses requests without an API key or access
        // token.
        if (path.endsWith("/posts/search")) {
            path = path.substring(0, path.length() - "/search".length());
            query = parameter(exchange.getRequestURI().getRawQuery(), "q");
        }
        Path file = data.resolve(path.substring(1)).normalize();
        if (!Files.isRegularFile(file)) file = Paths.get(file + ".json");
        if (!file.startsWith(data) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] body = Files.readAllBytes(file);
        String include = parameter(exchange.getRequestURI().getRawQuery(), "include");
        // Only search, q and include filter: per_page and page are ignored, so all kept posts come
        // in one answer, where the WordPress REST API pages them, ten by default; the query also
        // matches anywhere in a post's JSON, not just its title, excerpt and content.
        if (query != null || include != null) {
            String text = new String(body, StandardCharsets.UTF_8);
            body = filter(text, query == null ? "" : query.toLowerCase(Locale.ROOT),
                    include == null ? null : Arrays.asList(include.split(","))).getBytes(StandardCharsets.UTF_8);
        }
        String name = file.getFileName().toString();
        String type = name.endsWith(".json") ? "application/json" : URLConnection.guessContentTypeFromName(name);
        // No X-WP-Total or X-WP-TotalPages header is sent, though WordPress adds both to its post
        // lists.
        send(exchange, 200, type == null ? "application/octet-stream" : type, body);
    }

    /** The posts (a WordPress array, or a Blogger object's "items") that contain the query and, with ids, have one of them. */
    private static String filter(String body, String query, List<String> ids) {
        try {
            boolean blogger = body.trim().startsWith("{");
            JSONObject answer = blogger ? new JSONObject(body) : null;
            JSONArray posts = blogger ? answer.optJSONArray("items") : new JSONArray(body);
            JSONArray kept = new JSONArray();
            for (int i = 0; posts != null && i < posts.length(); i++) {
                Object post = posts.get(i);
                boolean listed = ids == null || ids.contains(String.valueOf(((JSONObject) post).opt("id")));
                if (listed && post.toString().toLowerCase(Locale.ROOT).contains(query)) kept.put(post);
            }
            if (!blogger) return kept.toString();
            answer.put("items", kept);
            return answer.toString();
        } catch (org.json.JSONException e) {
            return body;
        }
    }

    static String parameter(String rawQuery, String name) {
        if (rawQuery == null) return null;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

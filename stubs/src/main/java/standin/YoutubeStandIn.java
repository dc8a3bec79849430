// Stand-in for YouTube's servers, which this machine cannot reach: a plain HTTP server on
// localhost that serves the catalogue stubs/youtube.json at /watch, /results and /comments.
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.grack.nanojson.JsonArray;
import com.grack.nanojson.JsonObject;
import com.grack.nanojson.JsonParser;
import com.grack.nanojson.JsonParserException;
import com.grack.nanojson.JsonWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class YoutubeStandIn {
    private static final int PAGE_SIZE = 3;

    private YoutubeStandIn() {
    }

    /** Usage: YoutubeStandIn CATALOGUE PORT */
    public static void main(String[] args) throws IOException {
        HttpServer server = start(Path.of(args[0]), Integer.parseInt(args[1]));
        System.out.println("YouTube stand-in on http://localhost:" + server.getAddress().getPort());
    }

    /** Serves the catalogue on localhost; port 0 takes a free one. */
    public static HttpServer start(Path catalogue, int port) throws IOException {
        JsonObject data;
        try {
            data = JsonParser.object().from(Files.readString(catalogue));
        } catch (JsonParserException e) {
            throw new IOException(e);
        }
        Map<String, JsonObject> videos = new LinkedHashMap<>();
        for (Object o : data.getArray("videos")) {
            videos.put(((JsonObject) o).getString("id"), (JsonObject) o);
        }

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // Unlike youtube.com, whose watch page is HTML, this answers with the catalogue's JSON
        // video object, with its related ids replaced by the videos they name.
        server.createContext("/watch", exchange -> {
            String id = query(exchange).get("v");
            JsonObject video = videos.get(id);
            if (video == null) {
                send(exchange, 404, "Video not found: " + id);
                return;
            }
            JsonObject answer = new JsonObject(video);
            JsonArray related = new JsonArray();
            for (Object relatedId : video.getArray("related", new JsonArray())) {
                if (videos.containsKey(relatedId)) related.add(videos.get(relatedId));
            }
            answer.put("related", related);
            send(exchange, 200, JsonWriter.string(answer));
        });
        server.createContext("/results", exchange -> {
            Map<String, String> query = query(exchange);
            String[] words = query.getOrDefault("search_query", "").toLowerCase(Locale.ROOT).split("\\s+");
            JsonArray matches = new JsonArray();
            for (String type : List.of("video", "channel", "playlist")) {
                for (Object o : data.getArray(type + "s")) {
                    String title = ((JsonObject) o).getString("title").toLowerCase(Locale.ROOT);
                    if (List.of(words).stream().allMatch(title::contains)) {
                        JsonObject item = new JsonObject((JsonObject) o);
                        item.put("type", type);
                        matches.add(item);
                    }
                }
            }
            send(exchange, 200, JsonWriter.string(page(matches, query)));
        });
        server.createContext("/comments", exchange -> {
            Map<String, String> query = query(exchange);
            String id = query.get("v");
            JsonObject video = videos.get(id);
            if (video == null) {
                send(exchange, 404, "Video not found: " + id);
                return;
            }
            JsonArray comments = video.getArray("comments", new JsonArray());
            JsonObject answer = page(comments, query);
            answer.put("commentCount", comments.size());
            send(exchange, 200, JsonWriter.string(answer));
        });
        server.start();
        return server;
    }

    /** Page N (from 1) of the list: {"items": [...], "nextPage": N + 1 while more remain}. */
    private static JsonObject page(JsonArray all, Map<String, String> query) {
        // YouTube pages search results and comments with continuation tokens; this stub uses a
        // page number in the query, with three items a page.
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        int from = Math.min((page - 1) * PAGE_SIZE, all.size());
        int to = Math.min(from + PAGE_SIZE, all.size());
        JsonObject answer = new JsonObject();
        answer.put("items", new JsonArray(all.subList(from, to)));
        if (to < all.size()) answer.put("nextPage", page + 1);
        return answer;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", code == 200 ? "application/json" : "text/plain");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

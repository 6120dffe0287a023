// Part of the stand-in backend for the app's tests and local runs (the real backend can't be had).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

public class StubServer {
    public final JsonObject state;
    private final HttpServer server;
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();

    public interface Handler {
        Reply handle(Call call) throws Exception;
    }

    private record Route(String method, String[] segments, boolean auth, Handler handler) {}

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        state = JsonParser.parseString(readSeed().replace("{host}", url())).getAsJsonObject();
        state.remove("_comment");
        JsonElement seeded = state.remove("files");
        if (seeded != null) {
            for (Map.Entry<String, JsonElement> e : seeded.getAsJsonObject().entrySet()) {
                files.put(e.getKey(), Base64.getDecoder().decode(e.getValue().getAsString()));
            }
        }

        routePublic("GET", "files/{name}", this::serveFile);

        // Route classes: add one line each.
        AccountRoutes.register(this);
        MyKgRoutes.register(this);
        WeekRoutes.register(this);
        TreasureRoutes.register(this);
        InteractionRoutes.register(this);
        BabyRoutes.register(this);
        PhotoRoutes.register(this);

        server.createContext("/", this::exchange);
    }

    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://localhost:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in backend on " + s.url());
    }

    public void route(String method, String pattern, Handler h) {
        routes.add(new Route(method, pattern.split("/"), true, h));
    }

    public void routePublic(String method, String pattern, Handler h) {
        routes.add(new Route(method, pattern.split("/"), false, h));
    }

    public JsonArray table(String name) {
        if (!state.has(name)) state.add(name, new JsonArray());
        return state.getAsJsonArray(name);
    }

    public int nextId(String table) {
        int max = 0;
        for (JsonElement e : table(table)) {
            JsonObject o = e.getAsJsonObject();
            JsonElement id = o.has("Id") ? o.get("Id") : o.get("ID");
            if (id != null && !id.isJsonNull()) max = Math.max(max, id.getAsInt());
        }
        return max + 1;
    }

    public String storeFile(String name, byte[] data) {
        files.put(name, data);
        return url() + "files/" + name;
    }

    public byte[] file(String name) {
        return files.get(name);
    }

    private static String readSeed() throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/seed.json")) {
            if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        return Files.readString(Path.of("stubs/backend/seed.json"), StandardCharsets.UTF_8);
    }

    private Reply serveFile(Call call) {
        String name = call.param("name");
        byte[] data = files.get(name);
        if (data == null) return Reply.error(404, "File not found: " + name);
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String type = switch (ext) {
            case "png" -> "image/png";
            case "jpg", "jpeg" -> "image/jpeg";
            case "mp4" -> "video/mp4";
            case "apk" -> "application/vnd.android.package-archive";
            default -> "application/octet-stream";
        };
        return Reply.bytes(data, type);
    }

    private void exchange(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        Reply reply;
        try (InputStream in = ex.getRequestBody()) {
            byte[] body = in.readAllBytes();
            synchronized (this) {
                reply = dispatch(method, path, ex, body);
            }
        }
        byte[] out = reply.body == null ? new byte[0] : reply.body;
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
        System.out.println(method + " /" + path + " " + reply.status);
    }

    private Reply dispatch(String method, String path, HttpExchange ex, byte[] body) {
        String[] segments = path.split("/", -1);
        for (Route r : routes) {
            Map<String, String> params = match(r, method, segments);
            if (params == null) continue;
            Integer guardian = guardianOf(ex.getRequestHeaders().getFirst("Authorization"));
            if (r.auth && guardian == null) return Reply.error(401, "Authorization has been denied for this request.");
            try {
                return r.handler.handle(new Call(method, path, params, ex.getRequestHeaders(), body, guardian));
            } catch (Exception e) {
                return Reply.error(500, String.valueOf(e));
            }
        }
        return Reply.error(404, "No HTTP resource was found that matches the request URI");
    }

    private static Map<String, String> match(Route r, String method, String[] segments) {
        if (!r.method.equalsIgnoreCase(method) || r.segments.length != segments.length) return null;
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < segments.length; i++) {
            String p = r.segments[i];
            if (p.startsWith("{") && p.endsWith("}") && !segments[i].isEmpty()) params.put(p.substring(1, p.length() - 1), segments[i]);
            else if (!p.equals(segments[i])) return null;
        }
        return params;
    }

    private Integer guardianOf(String authorization) {
        if (authorization == null || !authorization.regionMatches(true, 0, "Bearer ", 0, 7)) return null;
        return tokens.get(authorization.substring(7).trim());
    }

    public static Comparator<JsonObject> newestFirst(String dateKey, String idKey) {
        Comparator<JsonObject> byDate = Comparator.comparing(o -> o.get(dateKey).getAsString());
        return byDate.thenComparingInt(o -> o.get(idKey).getAsInt()).reversed();
    }

    // range/{anchor}/{count}: null/n = newest n; id/null = everything newer than id; id/n = the next n older than id.
    public static Reply page(JsonArray table, Predicate<JsonObject> keep, Comparator<JsonObject> newestFirst, String idKey,
                              String anchor, String count, Function<JsonObject, JsonObject> view) {
        JsonObject at = null;
        if (!"null".equals(anchor)) {
            for (JsonElement e : table) {
                if (e.getAsJsonObject().get(idKey).getAsString().equals(anchor)) at = e.getAsJsonObject();
            }
            if (at == null) return Reply.error(404, "No item " + anchor);
        }
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : table) {
            JsonObject o = e.getAsJsonObject();
            if (!keep.test(o)) continue;
            if (at != null && Integer.signum(newestFirst.compare(o, at)) != ("null".equals(count) ? -1 : 1)) continue;
            items.add(o);
        }
        items.sort(newestFirst);
        JsonArray out = new JsonArray();
        int n = "null".equals(count) ? items.size() : Math.min(items.size(), Integer.parseInt(count));
        for (int i = 0; i < n; i++) out.add(view.apply(items.get(i)));
        return Reply.json(out);
    }
}

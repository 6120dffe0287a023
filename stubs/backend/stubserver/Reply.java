// Part of the stand-in backend for the app's tests and local runs (the real backend can't be had).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;

public class Reply {
    static final Gson GSON = new Gson();

    public final int status;
    public final byte[] body;
    public final String contentType;

    public Reply(int status, byte[] body, String contentType) {
        this.status = status;
        this.body = body;
        this.contentType = contentType;
    }

    public static Reply json(Object o) {
        return json(200, o);
    }

    public static Reply json(int status, Object o) {
        return new Reply(status, GSON.toJson(o).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    public static Reply text(String s) {
        return new Reply(200, s.getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
    }

    public static Reply empty() {
        return new Reply(200, new byte[0], "text/plain; charset=utf-8");
    }

    public static Reply error(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("Message", message);
        return json(status, o);
    }

    public static Reply bytes(byte[] b, String contentType) {
        return new Reply(200, b, contentType);
    }
}

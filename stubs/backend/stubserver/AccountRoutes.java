// Part of the stand-in backend for the app's tests and local runs (the real backend can't be had).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Map;
import java.util.UUID;

public class AccountRoutes {
    public static void register(StubServer s) {
        s.routePublic("POST", "token", call -> token(s, call));
        s.route("GET", "api/myidentity/me/guardian", call -> Reply.text(String.valueOf(call.guardianId())));
        s.route("GET", "api/myidentity/mychildren", call -> myChildren(s, call));
        s.routePublic("GET", "api/AppVersion/android", call -> appVersion(s));
    }

    static JsonObject find(StubServer s, String table, int id) {
        for (JsonElement e : s.table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("Id") && o.get("Id").getAsInt() == id) return o;
        }
        return null;
    }

    private static Reply token(StubServer s, Call call) {
        Map<String, String> form = call.form();
        String user = form.getOrDefault("username", "");
        String password = form.getOrDefault("password", "");
        JsonObject guardian = null;
        if ("password".equals(form.get("grant_type"))) {
            for (JsonElement e : s.table("guardians")) {
                JsonObject g = e.getAsJsonObject();
                boolean named = user.equals(str(g, "UserName")) || user.equals(str(g, "PhoneNumber"));
                if (named && password.equals(str(g, "Password"))) guardian = g;
            }
        }
        if (guardian == null) {
            JsonObject err = new JsonObject();
            err.addProperty("error", "invalid_grant");
            err.addProperty("error_description", "The user name or password is incorrect.");
            err.addProperty("Message", "The user name or password is incorrect.");
            return Reply.json(400, err);
        }
        String token = UUID.randomUUID().toString();
        s.tokens.put(token, guardian.get("Id").getAsInt());
        JsonObject out = new JsonObject();
        out.addProperty("access_token", token);
        out.addProperty("token_type", "bearer");
        out.addProperty("expires_in", 86400);
        JsonArray childIds = guardian.getAsJsonArray("ChildIds");
        JsonObject child = childIds == null || childIds.isEmpty() ? null : find(s, "children", childIds.get(0).getAsInt());
        JsonObject kinder = child == null || !child.has("KinderId") ? null : find(s, "kindergartens", child.get("KinderId").getAsInt());
        if (kinder != null) out.addProperty("Kindergarten", str(kinder, "Name"));
        return Reply.json(out);
    }

    private static Reply myChildren(StubServer s, Call call) {
        JsonArray out = new JsonArray();
        JsonObject guardian = find(s, "guardians", call.guardianId());
        JsonArray ids = guardian == null ? null : guardian.getAsJsonArray("ChildIds");
        if (ids != null) {
            for (JsonElement id : ids) {
                JsonObject child = find(s, "children", id.getAsInt());
                if (child != null) out.add(child);
            }
        }
        return Reply.json(out);
    }

    private static Reply appVersion(StubServer s) {
        JsonObject v = s.state.getAsJsonObject("appVersion");
        if (v == null) return Reply.error(404, "No app version");
        JsonObject out = new JsonObject();
        out.addProperty("VersionCode", v.get("VersionCode").getAsString());
        out.addProperty("VersionName", str(v, "VersionName"));
        out.addProperty("Url", s.url() + "files/" + str(v, "FileName"));
        return Reply.json(out);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}

// Part of the stand-in backend for the app's tests and local runs (the real backend can't be had).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;

public class AccountRoutes {
    public static void register(StubServer s) {
        s.routePublic("POST", "token", call -> token(s, call));
        s.route("GET", "api/myidentity/me/guardian", call -> Reply.text(String.valueOf(call.guardianId())));
        s.route("GET", "api/myidentity/mychildren", call -> myChildren(s, call));
        s.routePublic("GET", "api/AppVersion/android", call -> appVersion(s));
        s.routePublic("GET", "api/Account/GetSMSCode/guardian/{purpose}/{phone}",
                call -> smsCode(s, call.param("purpose"), call.param("phone")));
        s.routePublic("GET", "api/Account/VerifySMSCode/guardian/{phone}/{code}", call -> verify(s, call));
        s.routePublic("POST", "api/Account/Register", call -> registerGuardian(s, call.form()));
        s.routePublic("POST", "api/Account/SetPWD", call -> setPassword(s, call.form()));
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    private static JsonObject guardianByPhone(StubServer s, String phone) {
        for (JsonElement e : s.table("guardians")) {
            if (phone.equals(str(e.getAsJsonObject(), "PhoneNumber"))) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject smsCodes(StubServer s) {
        if (!s.state.has("smsCodes")) s.state.add("smsCodes", new JsonObject());
        return s.state.getAsJsonObject("smsCodes");
    }

    /** Acts as the SMS gateway too: the new code is kept and written to the log. */
    private static Reply smsCode(StubServer s, String purpose, String phone) {
        boolean known = guardianByPhone(s, phone) != null;
        if ("register".equals(purpose) && known) return Reply.error(403, "该手机号码已注册");
        if ("setpwd".equals(purpose) && !known) return Reply.error(403, "该手机号码未注册");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        JsonObject entry = new JsonObject();
        entry.addProperty("Code", code);
        entry.addProperty("Verified", false);
        smsCodes(s).add(phone, entry);
        System.out.println("SMS to " + phone + ": 验证码 " + code);
        return Reply.empty();
    }

    private static boolean codeMatches(StubServer s, String phone, String code) {
        JsonObject entry = smsCodes(s).getAsJsonObject(phone);
        return entry != null && entry.get("Code").getAsString().equals(code);
    }

    private static Reply verify(StubServer s, Call call) {
        String phone = call.param("phone");
        boolean ok = codeMatches(s, phone, call.param("code"));
        if (ok) smsCodes(s).getAsJsonObject(phone).addProperty("Verified", true);
        return Reply.text(String.valueOf(ok));
    }

    private static Reply registerGuardian(StubServer s, Map<String, String> form) {
        String phone = form.getOrDefault("PhoneNumber", "");
        String name = form.getOrDefault("UserName", "");
        JsonObject entry = smsCodes(s).getAsJsonObject(phone);
        if (entry == null || !entry.get("Verified").getAsBoolean()) return Reply.error(400, "手机号码未验证");
        if (guardianByPhone(s, phone) != null) return Reply.error(400, "该手机号码已注册");
        for (JsonElement e : s.table("guardians")) {
            if (name.equals(str(e.getAsJsonObject(), "UserName"))) return Reply.error(400, "用户名已存在");
        }
        String password = form.getOrDefault("Password", "");
        if (!password.equals(form.get("ConfirmPassword"))) return Reply.error(400, "两次输入的密码不一致");
        JsonObject guardian = new JsonObject();
        guardian.addProperty("Id", s.nextId("guardians"));
        guardian.addProperty("UserName", name);
        guardian.addProperty("Password", password);
        guardian.addProperty("PhoneNumber", phone);
        guardian.add("ChildIds", new JsonArray());
        s.table("guardians").add(guardian);
        smsCodes(s).remove(phone);
        return Reply.empty();
    }

    private static Reply setPassword(StubServer s, Map<String, String> form) {
        String phone = form.getOrDefault("PhoneNumber", "");
        JsonObject guardian = guardianByPhone(s, phone);
        if (guardian == null) return Reply.error(400, "该手机号码未注册");
        if (!codeMatches(s, phone, form.get("SmsCode"))) return Reply.error(400, "手机验证码错误");
        String password = form.getOrDefault("Password", "");
        if (!password.equals(form.get("ConfirmPassword"))) return Reply.error(400, "两次输入的密码不一致");
        guardian.addProperty("Password", password);
        smsCodes(s).remove(phone);
        return Reply.empty();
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

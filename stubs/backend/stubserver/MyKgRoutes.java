// Part of the stand-in backend for the app's tests and local runs (the real backend can't be had).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MyKgRoutes {
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    public static void register(StubServer s) {
        s.route("GET", "api/Kindergartens/{id}", call -> kindergarten(s, call));
        s.route("GET", "api/News/kinder/{kid}/range/{anchor}/{count}/teacher/{teacher}/child/{cid}", call -> news(s, call));
        s.route("GET", "api/News/NewsPraiseClick/{cid}/null/minTimeStamp/{min}/lastchangedate/{last}", call -> praiseChanges(s, call));
        s.route("PUT", "api/News/NewsPraiseClick/News/{id}/guardian/{gid}/children/{cid}/clickOrpraise/{kind}", call -> viewOrPraise(s, call));
        s.route("GET", "api/TeacherNotices/kinder/{kid}/range/{anchor}/{count}", call -> notices(s, call));
        s.route("POST", "api/PushInfo/PostPushInfo", call -> pushInfo(s, call));
    }

    private static Reply kindergarten(StubServer s, Call call) {
        JsonObject kg = AccountRoutes.find(s, "kindergartens", call.intParam("id"));
        return kg == null ? Reply.error(404, "No such kindergarten") : Reply.json(kg);
    }

    // The caller's own child, or null.
    private static JsonObject ownChild(StubServer s, Call call) {
        JsonObject guardian = AccountRoutes.find(s, "guardians", call.guardianId());
        JsonArray ids = guardian == null ? null : guardian.getAsJsonArray("ChildIds");
        for (JsonElement id : ids == null ? new JsonArray() : ids) {
            if (String.valueOf(id.getAsInt()).equals(call.param("cid"))) return AccountRoutes.find(s, "children", id.getAsInt());
        }
        return null;
    }

    private static Reply news(StubServer s, Call call) {
        JsonObject child = ownChild(s, call);
        if (child == null) return Reply.error(403, "Not your child");
        int kid = call.intParam("kid");
        return StubServer.page(s.table("news"), n -> n.get("KindergartenId").getAsInt() == kid && n.get("Published").getAsBoolean(),
                StubServer.newestFirst("TimeStamp", "Id"), "Id", call.param("anchor"), call.param("count"), n -> newsFor(n, child));
    }

    private static JsonObject newsFor(JsonObject n, JsonObject child) {
        JsonObject out = n.deepCopy();
        out.remove("PraisedBy");
        out.remove("ViewedBy");
        out.addProperty("IsMyPraise", n.getAsJsonArray("PraisedBy").contains(child.get("Id")));
        return out;
    }

    // The praise and view counts of the child's kindergarten news from minTimeStamp on, changed after lastchangedate.
    private static Reply praiseChanges(StubServer s, Call call) {
        JsonObject child = ownChild(s, call);
        if (child == null) return Reply.error(403, "Not your child");
        String min = digits(call.param("min"));
        String last = call.param("last");
        JsonArray out = new JsonArray();
        for (JsonElement e : s.table("news")) {
            JsonObject n = e.getAsJsonObject();
            if (n.get("KindergartenId").getAsInt() != child.get("KinderId").getAsInt()) continue;
            if (digits(n.get("TimeStamp").getAsString()).compareTo(min) < 0) continue;
            if (!"null".equals(last) && digits(n.get("LastDate").getAsString()).compareTo(digits(last)) <= 0) continue;
            JsonObject p = new JsonObject();
            p.add("Id", n.get("Id"));
            p.add("PraiseName", n.get("PraiseName"));
            p.add("PraiseCount", n.get("PraiseCount"));
            p.add("ClickCount", n.get("ClickCount"));
            p.addProperty("IsMyPraise", n.getAsJsonArray("PraisedBy").contains(child.get("Id")));
            p.add("Date", n.get("LastDate"));
            out.add(p);
        }
        return Reply.json(out);
    }

    // clickOrpraise 1 counts a view, 0 a praise; each child counts once per news item.
    private static Reply viewOrPraise(StubServer s, Call call) {
        JsonObject child = ownChild(s, call);
        if (child == null || !call.param("gid").equals(String.valueOf(call.guardianId()))) return Reply.error(403, "Not your child");
        JsonObject n = AccountRoutes.find(s, "news", call.intParam("id"));
        if (n == null || n.get("KindergartenId").getAsInt() != child.get("KinderId").getAsInt()) return Reply.error(404, "No such news");
        String kind = call.param("kind");
        if (!kind.equals("0") && !kind.equals("1")) return Reply.error(400, "clickOrpraise must be 0 or 1");
        JsonArray by = n.getAsJsonArray(kind.equals("1") ? "ViewedBy" : "PraisedBy");
        if (!by.contains(child.get("Id"))) {
            by.add(child.get("Id"));
            String count = kind.equals("1") ? "ClickCount" : "PraiseCount";
            n.addProperty(count, n.get(count).getAsInt() + 1);
            if (kind.equals("0")) {
                String names = n.get("PraiseName").getAsString();
                n.addProperty("PraiseName", names.isEmpty() ? child.get("Name").getAsString() : names + "、" + child.get("Name").getAsString());
            }
            n.addProperty("LastDate", LocalDateTime.now().format(STAMP));
        }
        return Reply.empty();
    }

    private static Reply notices(StubServer s, Call call) {
        int kid = call.intParam("kid");
        return StubServer.page(s.table("teacherNotices"), n -> n.get("KindergartenId").getAsInt() == kid,
                StubServer.newestFirst("SendTime", "Id"), "Id", call.param("anchor"), call.param("count"), n -> n);
    }

    // Body {Count, LastIndex, Tags}: the messages sharing a tag with Tags, paged like range/{LastIndex}/{Count}.
    private static Reply pushInfo(StubServer s, Call call) {
        JsonElement body = call.json();
        JsonObject req = body == null ? new JsonObject() : body.getAsJsonObject();
        Set<String> tags = tagSet(req.get("Tags"));
        return StubServer.page(s.table("pushInfos"), m -> !Collections.disjoint(tags, tagSet(m.get("Tags"))),
                StubServer.newestFirst("Date", "ID"), "ID", text(req.get("LastIndex")), text(req.get("Count")), m -> m);
    }

    private static Set<String> tagSet(JsonElement tags) {
        Set<String> out = new HashSet<>();
        if (tags != null && !tags.isJsonNull()) out.addAll(Arrays.asList(tags.getAsString().split(",")));
        out.remove("");
        return out;
    }

    private static String text(JsonElement e) {
        return e == null || e.isJsonNull() ? "null" : e.getAsString();
    }

    private static String digits(String stamp) {
        String d = stamp.replaceAll("[^0-9]", "");
        return d.length() > 14 ? d.substring(0, 14) : d;
    }
}

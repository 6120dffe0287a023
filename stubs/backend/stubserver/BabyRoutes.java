// Part of the stand-in backend for the app's tests and local runs (the real backend can't be had).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.function.Predicate;

// My baby: daily performances (attendance, stars, teacher's comments), semester star totals, health records, growth timeline.
public class BabyRoutes {
    private static final String PERFORMANCES = "api/ChildrenDailyPerformances/";

    public static void register(StubServer s) {
        s.route("GET", PERFORMANCES + "child/{cid}", call -> days(s, call, o -> true, "null", "null", o -> o));
        s.route("GET", PERFORMANCES + "child/{cid}/today", call -> today(s, call));
        s.route("GET", PERFORMANCES + "inout/child/{cid}/range/{anchor}/{count}",
                call -> days(s, call, o -> has(o, "InTime") || has(o, "OutTime"), call.param("anchor"), call.param("count"), o -> o));
        s.route("GET", PERFORMANCES + "praise/child/{cid}/range/{anchor}/{count}",
                call -> days(s, call, o -> has(o, "Praise"), call.param("anchor"), call.param("count"), BabyRoutes::praise));
        s.route("GET", PERFORMANCES + "praise/child/{cid}/prasedate/{date}", call -> praisesSince(s, call));
        s.route("GET", PERFORMANCES + "CurrentSemesterStar/child/{cid}", call -> semesterStars(s, call));
        s.route("GET", "api/ChildrenHealthRecords/child/{cid}", call -> health(s, call));
        s.route("GET", "api/TimeLine/child/{cid}", call -> StubServer.page(s.table("timeLine"), o -> ofChild(o, call),
                StubServer.newestFirst("Date", "Id"), "Id", "null", "null", o -> o));
    }

    private static boolean has(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() && !o.get(key).getAsString().isEmpty();
    }

    private static boolean ofChild(JsonObject o, Call call) {
        return o.get("ChildId").getAsInt() == call.intParam("cid");
    }

    // The child's days that pass the filter, newest first, paged by range/{anchor}/{count}.
    private static Reply days(StubServer s, Call call, Predicate<JsonObject> keep, String anchor, String count,
                              Function<JsonObject, JsonObject> view) {
        return StubServer.page(s.table("performances"), o -> ofChild(o, call) && keep.test(o),
                StubServer.newestFirst("Date", "Id"), "Id", anchor, count, view);
    }

    // Today's record; a day without one is an empty record (no times, praise or stars) that is not kept.
    private static Reply today(StubServer s, Call call) {
        String today = LocalDate.now().toString();
        for (JsonElement e : s.table("performances")) {
            JsonObject o = e.getAsJsonObject();
            if (ofChild(o, call) && o.get("Date").getAsString().startsWith(today)) return Reply.json(o);
        }
        JsonObject empty = new JsonObject();
        empty.addProperty("ChildId", call.intParam("cid"));
        empty.addProperty("Date", today + "T00:00:00");
        empty.add("StarList", new JsonArray());
        return Reply.json(empty);
    }

    // A day's teacher's comment as TeacherPraiseBean.
    private static JsonObject praise(JsonObject o) {
        JsonObject p = new JsonObject();
        for (String key : new String[]{"Id", "ChildId", "Date", "PraiseDate", "Praise", "PraiseTeacherId"}) p.add(key, o.get(key));
        return p;
    }

    // The comments written or changed after the given time (yyyyMMddHHmmss).
    private static Reply praisesSince(StubServer s, Call call) {
        LocalDateTime since = LocalDateTime.parse(call.param("date"), DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
        return days(s, call, o -> has(o, "Praise") && has(o, "PraiseDate") && LocalDateTime.parse(o.get("PraiseDate").getAsString()).isAfter(since),
                "null", "null", BabyRoutes::praise);
    }

    // Stars per kind since the start of the kindergarten's current (latest begun) semester.
    private static Reply semesterStars(StubServer s, Call call) {
        JsonObject child = AccountRoutes.find(s, "children", call.intParam("cid"));
        if (child == null) return Reply.error(404, "No such child");
        String today = LocalDate.now().toString();
        String start = null;
        for (JsonElement e : s.table("semesters")) {
            JsonObject sem = e.getAsJsonObject();
            String from = sem.get("StartDate").getAsString();
            if (sem.get("KindergartenId").getAsInt() == child.get("KinderId").getAsInt() && from.compareTo(today) <= 0
                    && (start == null || from.compareTo(start) > 0)) start = from;
        }
        Map<Integer, JsonObject> kinds = new TreeMap<>();
        for (JsonElement e : s.table("performances")) {
            JsonObject day = e.getAsJsonObject();
            if (!ofChild(day, call) || start == null || day.get("Date").getAsString().compareTo(start) < 0) continue;
            for (JsonElement st : day.getAsJsonArray("StarList")) {
                JsonObject star = st.getAsJsonObject();
                JsonObject kind = kinds.computeIfAbsent(star.get("StarId").getAsInt(), id -> {
                    JsonObject k = new JsonObject();
                    JsonObject named = new JsonObject();
                    named.add("StarId", star.get("StarId"));
                    named.add("StarName", star.get("StarName"));
                    k.add("Star", named);
                    k.addProperty("Count", 0);
                    return k;
                });
                kind.addProperty("Count", kind.get("Count").getAsInt() + 1);
            }
        }
        JsonArray out = new JsonArray();
        kinds.values().forEach(out::add);
        return Reply.json(out);
    }

    // HealthBean: the measurements travel as JSON text in HealthData; a child without a record has none.
    private static Reply health(StubServer s, Call call) {
        JsonObject record = new JsonObject();
        record.addProperty("ChildId", call.intParam("cid"));
        JsonObject data = new JsonObject();
        data.add("healthdata", new JsonArray());
        for (JsonElement e : s.table("healthRecords")) {
            JsonObject o = e.getAsJsonObject();
            if (ofChild(o, call)) {
                record.add("Id", o.get("Id"));
                data.add("healthdata", o.get("healthdata"));
            }
        }
        record.addProperty("HealthData", data.toString());
        return Reply.json(record);
    }
}

// Part of the stand-in backend for the app's tests and local runs (the real backend can't be had).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.time.DayOfWeek;
import java.time.LocalDate;

public class WeekRoutes {
    // The seeded plans name their days as {mon} ... {sun}; they become the dates of the current week.
    private static final String[] DAYS = {"mon", "tue", "wed", "thu", "fri", "sat", "sun"};

    public static void register(StubServer s) {
        for (String table : new String[] {"weeklyMealSchedules", "weeklyEventSchedules", "weeklyClassSchedules"}) {
            datesOfThisWeek(s.table(table));
        }
        s.route("GET", "api/WeeklyMealSchedules/kinder/{kinderId}",
                call -> thisWeeksPlan(s, "weeklyMealSchedules", call, "There is no menu for this week."));
        s.route("GET", "api/WeeklyEventSchedules/kinder/{kinderId}",
                call -> thisWeeksPlan(s, "weeklyEventSchedules", call, "There are no events for this week."));
        s.route("GET", "api/WeeklyClassSchedules/kinder/{kinderId}/class/{classId}",
                call -> thisWeeksPlan(s, "weeklyClassSchedules", call, "There is no class schedule for this week."));
    }

    private static LocalDate monday() {
        return LocalDate.now().with(DayOfWeek.MONDAY);
    }

    private static void datesOfThisWeek(JsonArray plans) {
        for (int i = 0; i < plans.size(); i++) {
            String text = plans.get(i).toString();
            for (int d = 0; d < DAYS.length; d++) {
                text = text.replace("{" + DAYS[d] + "}", monday().plusDays(d).toString());
            }
            plans.set(i, JsonParser.parseString(text));
        }
    }

    // The kindergarten's (and, when asked, the class's) plan that overlaps this week, with its Description as JSON text.
    private static Reply thisWeeksPlan(StubServer s, String table, Call call, String none) {
        String from = monday().toString();
        String to = monday().plusDays(6).toString();
        for (JsonElement e : s.table(table)) {
            JsonObject plan = e.getAsJsonObject();
            boolean ours = plan.get("KindergartenId").getAsInt() == call.intParam("kinderId")
                    && (call.param("classId") == null || plan.get("ClassId").getAsInt() == call.intParam("classId"));
            boolean thisWeek = day(plan, "StartDate").compareTo(to) <= 0 && day(plan, "EndDate").compareTo(from) >= 0;
            if (ours && thisWeek) {
                JsonObject out = plan.deepCopy();
                out.addProperty("Description", plan.get("Description").toString());
                return Reply.json(out);
            }
        }
        return Reply.error(404, none);
    }

    private static String day(JsonObject plan, String key) {
        return plan.get(key).getAsString().substring(0, 10);
    }
}

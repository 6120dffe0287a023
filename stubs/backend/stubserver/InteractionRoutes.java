// Part of the stand-in backend for the app's tests and local runs (the real backend can't be had).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

// Home-school interaction: class bulletins, sign-up events, homework, messages to the teacher, surveys.
public class InteractionRoutes {
    public static void register(StubServer s) {
        s.route("GET", "api/Bulletins/class/{classId}/range/{anchor}/{count}/mobiletype/guardian", call -> page(s, "bulletins",
                o -> o.get("ClassId").getAsInt() == call.intParam("classId") && o.get("Published").getAsBoolean(), call, o -> o));
        s.route("POST", "api/Bulletins/guardian/{guardianId}/bulletin/{id}", call -> markRead(s, call, "bulletins", "bulletinReads", "BulletinId"));
        s.route("GET", "api/SignupEvents/child/{childId}/range/{anchor}/{count}", call -> events(s, call));
        s.route("POST", "api/EventSignups", call -> signUp(s, call));
        s.route("GET", "api/Homeworks/class/{classId}/child/{childId}", call -> homeworks(s, call));
        s.route("POST", "api/Homeworks/guardian/{guardianId}/homework/{id}", call -> markRead(s, call, "homeworks", "homeworkReads", "HomeworkId"));
        s.route("GET", "api/GuardianToTeacherCommunications/guardian/{guardianId}/child/{childId}/range/{anchor}/{count}", call -> page(s, "communications",
                o -> o.get("GuardianId").getAsInt() == call.intParam("guardianId") && o.get("ChildId").getAsInt() == call.intParam("childId"), call, o -> o));
        s.route("GET", "api/GuardianToTeacherCommunications/child/{childId}/min/{min}/max/{max}/NotReplied", call -> notReplied(s, call));
        s.route("POST", "api/GuardianToTeacherCommunications/child/{childId}", call -> sendMessage(s, call));
        s.route("GET", "api/Surveys/childid/{childId}", call -> surveys(s, call));
        s.route("POST", "api/Surveys/AnswerChildSurvey/guardian/{guardianId}/childid/{childId}/survey/{id}", call -> answerSurvey(s, call));
    }

    // The rows of a table that pass the filter, newest (highest Id) first.
    private static List<JsonObject> rows(StubServer s, String table, Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.table(table)) {
            if (filter.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        }
        out.sort(Comparator.comparingInt((JsonObject o) -> o.get("Id").getAsInt()).reversed());
        return out;
    }

    // The table's rows that pass the filter, newest (highest Id) first, paged by range/{anchor}/{count}.
    private static Reply page(StubServer s, String table, Predicate<JsonObject> filter, Call call, Function<JsonObject, JsonObject> view) {
        return StubServer.page(s.table(table), filter, Comparator.comparingInt((JsonObject o) -> o.get("Id").getAsInt()).reversed(),
                "Id", call.param("anchor"), call.param("count"), view);
    }

    // Records that the guardian has read a bulletin or a homework, once.
    private static Reply markRead(StubServer s, Call call, String table, String reads, String key) {
        int id = call.intParam("id");
        if (AccountRoutes.find(s, table, id) == null) return Reply.error(404, "No such item: " + id);
        int guardian = call.intParam("guardianId");
        if (rows(s, reads, o -> o.get("GuardianId").getAsInt() == guardian && o.get(key).getAsInt() == id).isEmpty()) {
            JsonObject read = new JsonObject();
            read.addProperty("Id", s.nextId(reads));
            read.addProperty("GuardianId", guardian);
            read.addProperty(key, id);
            s.table(reads).add(read);
        }
        return Reply.empty();
    }

    private static JsonObject child(StubServer s, Call call) {
        return AccountRoutes.find(s, "children", call.intParam("childId"));
    }

    private static boolean signedUp(StubServer s, int child, int event) {
        return !rows(s, "eventSignups", o -> o.get("ChildId").getAsInt() == child
                && o.get("SignupEventId").getAsInt() == event && o.get("Active").getAsBoolean()).isEmpty();
    }

    // The published events of the child's kindergarten, each with the child's SignedUp flag.
    private static Reply events(StubServer s, Call call) {
        JsonObject child = child(s, call);
        if (child == null) return Reply.error(404, "No such child");
        int kinder = child.get("KinderId").getAsInt();
        return page(s, "events", o -> o.get("KindergartenId").getAsInt() == kinder && o.get("Published").getAsBoolean(), call, event -> {
            JsonObject sign = new JsonObject();
            sign.add("SignupEvent", event);
            sign.addProperty("ChildId", call.intParam("childId"));
            sign.addProperty("SignedUp", signedUp(s, call.intParam("childId"), event.get("Id").getAsInt()));
            return sign;
        });
    }

    private static Reply signUp(StubServer s, Call call) {
        Map<String, String> form = call.form();
        int child = Integer.parseInt(form.get("ChildId"));
        int eventId = Integer.parseInt(form.get("SignupEventId"));
        int count = Integer.parseInt(form.get("GuardianCount"));
        JsonObject event = AccountRoutes.find(s, "events", eventId);
        if (event == null) return Reply.error(404, "No such event: " + eventId);
        if (signedUp(s, child, eventId)) return Reply.error(403, "The child has already signed up for this event.");
        int max = event.get("MaxGuardians").getAsInt();
        if (max > 0 && (count < 1 || count > max)) return Reply.error(400, "GuardianCount must be 1-" + max);
        JsonObject sign = new JsonObject();
        sign.addProperty("Id", s.nextId("eventSignups"));
        sign.addProperty("ChildId", child);
        sign.addProperty("SignupEventId", eventId);
        sign.addProperty("GuardianCount", count);
        sign.addProperty("GuardianId", call.guardianId());
        sign.addProperty("Active", Boolean.parseBoolean(form.get("Active")));
        s.table("eventSignups").add(sign);
        return Reply.json(sign);
    }

    // The class's homework, newest date first.
    private static Reply homeworks(StubServer s, Call call) {
        List<JsonObject> list = rows(s, "homeworks", o -> o.get("ClassId").getAsInt() == call.intParam("classId"));
        list.sort(Comparator.comparing((JsonObject o) -> o.get("Date").getAsString()).reversed());
        return Reply.json(list);
    }

    // Ids of the child's messages in [min, max] that the teacher has not replied to.
    private static Reply notReplied(StubServer s, Call call) {
        int min = call.intParam("min");
        int max = call.intParam("max");
        JsonArray ids = new JsonArray();
        for (JsonObject o : rows(s, "communications", o -> o.get("ChildId").getAsInt() == call.intParam("childId"))) {
            int id = o.get("Id").getAsInt();
            if (id >= min && id <= max && !o.get("TeacherReplied").getAsBoolean()) ids.add(id);
        }
        return Reply.json(ids);
    }

    private static Reply sendMessage(StubServer s, Call call) {
        JsonObject body = call.json().getAsJsonObject();
        JsonObject message = new JsonObject();
        message.addProperty("Id", s.nextId("communications"));
        message.addProperty("GuardianId", call.guardianId());
        message.add("Message", body.get("Message"));
        message.add("MessageTimestamp", body.get("MessageTimestamp"));
        message.add("TeacherId", null);
        message.addProperty("TeacherReplied", false);
        message.add("ReplyTimestamp", null);
        message.addProperty("ChildId", call.intParam("childId"));
        s.table("communications").add(message);
        return Reply.json(message);
    }

    // The published surveys of the child's kindergarten.
    private static Reply surveys(StubServer s, Call call) {
        JsonObject child = child(s, call);
        if (child == null) return Reply.error(404, "No such child");
        int kinder = child.get("KinderId").getAsInt();
        return Reply.json(rows(s, "surveys", o -> o.get("KindergartenId").getAsInt() == kinder && o.get("Published").getAsBoolean()));
    }

    // One choice per question; a child answers a survey once, and each choice counts its selections.
    private static Reply answerSurvey(StubServer s, Call call) {
        int surveyId = call.intParam("id");
        int child = call.intParam("childId");
        JsonObject survey = AccountRoutes.find(s, "surveys", surveyId);
        if (survey == null) return Reply.error(404, "No such survey: " + surveyId);
        if (!rows(s, "surveyAnswers", o -> o.get("ChildId").getAsInt() == child && o.get("SurveyId").getAsInt() == surveyId).isEmpty()) {
            return Reply.error(403, "The survey has already been answered for this child.");
        }
        JsonArray chosen = call.json().getAsJsonObject().getAsJsonArray("choiceIdList");
        JsonArray questions = survey.getAsJsonArray("SurveyQuestionList");
        List<JsonObject> picked = new ArrayList<>();
        Set<Integer> answered = new HashSet<>();
        for (JsonElement id : chosen) {
            for (JsonElement q : questions) {
                for (JsonElement c : q.getAsJsonObject().getAsJsonArray("SurveyChoiceList")) {
                    if (c.getAsJsonObject().get("Id").getAsInt() == id.getAsInt()) {
                        picked.add(c.getAsJsonObject());
                        answered.add(q.getAsJsonObject().get("Id").getAsInt());
                    }
                }
            }
        }
        if (chosen.size() != questions.size() || answered.size() != questions.size()) {
            return Reply.error(400, "Answer every question of the survey with one of its choices.");
        }
        for (JsonObject c : picked) c.addProperty("SelectedCount", c.get("SelectedCount").getAsInt() + 1);
        JsonObject answer = new JsonObject();
        answer.addProperty("Id", s.nextId("surveyAnswers"));
        answer.addProperty("GuardianId", call.intParam("guardianId"));
        answer.addProperty("ChildId", child);
        answer.addProperty("SurveyId", surveyId);
        answer.add("ChoiceIds", chosen);
        s.table("surveyAnswers").add(answer);
        return Reply.empty();
    }
}

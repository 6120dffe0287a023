// Part of the stand-in backend for the app's tests and local runs (the real backend can't be had).
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.charset.StandardCharsets;

// The child's photos and works (footsteps, type 1 and 2) and the child's picture.
public class PhotoRoutes {
    public static void register(StubServer s) {
        s.route("GET", "api/ChildrenFootsteps/child/{cid}/type/{type}/range/{anchor}/{count}", call -> footsteps(s, call));
        s.route("POST", "api/ChildrenFootsteps/PostChildrenFootstepsWithImage", call -> addFootstep(s, call));
        s.route("POST", "api/Children/{cid}/Image/{suffix}", call -> childPicture(s, call));
    }

    private static Reply footsteps(StubServer s, Call call) {
        int child = call.intParam("cid");
        int type = call.intParam("type");
        return StubServer.page(s.table("footsteps"), f -> f.get("ChildId").getAsInt() == child && f.get("FootstepTypeId").getAsInt() == type,
                StubServer.newestFirst("DateTime", "Id"), "Id", call.param("anchor"), call.param("count"), f -> f);
    }

    // Multipart: the JSON part "body" is the new footstep and the part "file" its picture. Replies with the stored footstep on one line.
    private static Reply addFootstep(StubServer s, Call call) {
        byte[] body = call.parts().get("body");
        if (body == null || !call.parts().containsKey("file")) return Reply.error(400, "A footstep needs a body and a file");
        JsonObject footstep = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        if (AccountRoutes.find(s, "children", footstep.get("ChildId").getAsInt()) == null) return Reply.error(404, "No such child");
        int id = s.nextId("footsteps");
        footstep.addProperty("Id", id);
        String date = footstep.get("DateTime").getAsString();
        if (date.length() == 10) footstep.addProperty("DateTime", date + "T00:00:00");
        footstep.addProperty("Picture", store(s, call, "footstep" + id));
        s.table("footsteps").add(footstep);
        return Reply.json(footstep);
    }

    // Multipart with the part "file" only; the path's suffix names the picture's type. Replies with the picture's URL in quotes.
    private static Reply childPicture(StubServer s, Call call) {
        JsonObject child = AccountRoutes.find(s, "children", call.intParam("cid"));
        if (child == null) return Reply.error(404, "No such child");
        if (!call.parts().containsKey("file")) return Reply.error(400, "No picture");
        String url = store(s, call, "child" + call.param("cid"), "." + call.param("suffix"));
        child.addProperty("Picture", url);
        return Reply.json(url);
    }

    // Keeps the "file" part under a new name made of base and the uploaded file's extension; returns its URL.
    private static String store(StubServer s, Call call, String base) {
        String uploaded = call.partFileNames().getOrDefault("file", "");
        return store(s, call, base, uploaded.contains(".") ? uploaded.substring(uploaded.lastIndexOf('.')) : "");
    }

    // Keeps the "file" part under a new name made of base and ext; returns its URL.
    private static String store(StubServer s, Call call, String base, String ext) {
        String name = base + ext;
        for (int n = 2; s.file(name) != null; n++) name = base + "-" + n + ext;
        return s.storeFile(name, call.parts().get("file"));
    }
}

// Part of the stand-in backend for the app's tests and local runs (the real backend can't be had).
package stubserver;

public class TreasureRoutes {
    public static void register(StubServer s) {
        s.route("GET", "api/EducationArticles/kinder/{kid}/category/{n}", call -> articles(s, call));
    }

    // The kindergarten's published articles of one category, all of them, newest first.
    private static Reply articles(StubServer s, Call call) {
        int kid = call.intParam("kid");
        int category = call.intParam("n");
        return StubServer.page(s.table("educationArticles"),
                a -> a.get("KindergartenId").getAsInt() == kid && a.get("CategoryId").getAsInt() == category && a.get("Published").getAsBoolean(),
                StubServer.newestFirst("DateTime", "Id"), "Id", "null", "null", a -> a);
    }
}

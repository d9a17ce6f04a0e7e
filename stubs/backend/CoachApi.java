/*
 * Part of the stand-in backend (see BackendServer): the user's coaches, user info for the chat,
 * and the IM (RongCloud) token with the check the IM stand-in (stubs/io/rong) makes on connect.
 *
 * Data (seed.json):
 *   coaches  [{uid, name, head_url, title}]
 *   users[].coach_service  1 once the coach service is bought; users[].coach_uid his coach
 *            (coaches[].uid).
 * An IM token is "{uid}.{signature}", the signature a SHA-1 of the uid with this server's secret,
 * so a token stays good for its user (the app keeps it) and no other token connects.
 *
 * Endpoints: coach/my (the user's coaches, [{uid, name, head_url}]: his coach while he has the
 * coach service, else none), coach/user/{uid,uid,...} (name and head of each coach or user found,
 * in the order asked), rongCloud/token (ryToken of the logged-in user), rongCloud/connect?token=
 * (userId of the token's user; -1 for a token this server did not issue).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class CoachApi {

    private static final String TOKEN_SECRET = "stand-in-rongcloud";

    static void register(final BackendServer server) {
        final Store store = server.store;

        server.routeForUser("/coach/my", new BackendServer.Route() {
            @Override
            public Reply handle(Request request) {
                JsonArray coaches = new JsonArray();
                JsonObject coach = coachOf(store, request.user);
                if (coach != null) {
                    coaches.add(userInfo(coach));
                }
                return Reply.ok(coaches);
            }
        });

        server.route("/coach/user/", new BackendServer.Route() {
            @Override
            public Reply handle(Request request) {
                JsonArray users = new JsonArray();
                for (String uid : request.lastSegment().split(",")) {
                    JsonObject user = store.find("coaches", "uid", uid);
                    if (user == null) {
                        user = store.find("users", "uid", uid);
                    }
                    if (user != null) {
                        users.add(userInfo(user));
                    }
                }
                return Reply.ok(users);
            }
        });

        server.routeForUser("/rongCloud/token", new BackendServer.Route() {
            @Override
            public Reply handle(Request request) throws Exception {
                JsonObject data = new JsonObject();
                data.addProperty("ryToken", token(request.user.get("uid").getAsString()));
                return Reply.ok(data);
            }
        });

        server.route("/rongCloud/connect", new BackendServer.Route() {
            @Override
            public Reply handle(Request request) throws Exception {
                String token = request.param("token");
                int dot = token == null ? -1 : token.lastIndexOf('.');
                String uid = dot < 0 ? null : token.substring(0, dot);
                if (uid == null || store.find("users", "uid", uid) == null || !token.equals(token(uid))) {
                    return Reply.fail(-1, "token 无效");
                }
                JsonObject data = new JsonObject();
                data.addProperty("userId", uid);
                return Reply.ok(data);
            }
        });
    }

    private static JsonObject userInfo(JsonObject user) {
        JsonObject info = new JsonObject();
        info.add("uid", user.get("uid"));
        info.add("name", user.get("name"));
        info.add("head_url", user.get("head_url"));
        return info;
    }

    /**
     * The user's coach while he has the coach service, else null.
     */
    static JsonObject coachOf(Store store, JsonObject user) {
        if (!PlanApi.hasCoachService(user) || !user.has("coach_uid")) {
            return null;
        }
        return store.find("coaches", "uid", user.get("coach_uid").getAsString());
    }

    static String token(String uid) throws Exception {
        return uid + "." + PayApi.hex("SHA-1", TOKEN_SECRET + ":" + uid);
    }
}

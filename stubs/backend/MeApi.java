/*
 * Part of the stand-in backend (see BackendServer): the user's own wallet points and push
 * reminder switches.
 *
 * Data (seed.json):
 *   users[].points       {user_a_jifen, withdrawals_jifen, user_jifen}.
 *   users[].push_config  {plan_remind, like_remind, comment_remind, follow_remind}, each "1" (on)
 *                        or "0" (off); made on the first change, a reminder not set yet is on.
 *
 * Endpoints: withdrawals/points (the logged-in user's points, with his uid), push/config (GET:
 * the four switches; POST type "1" train, "2" like, "3" comment, "4" follow and status "1"/"0":
 * sets one switch).
 */
package backend;

import com.google.gson.JsonObject;

public class MeApi {

    /**
     * The switches by the type the app posts: "1" train, "2" like, "3" comment, "4" follow.
     */
    private static final String[] REMINDS = {"plan_remind", "like_remind", "comment_remind", "follow_remind"};

    static void register(final BackendServer server) {

        server.routeForUser("/withdrawals/points", new BackendServer.Route() {
            @Override
            public Reply handle(Request request) {
                JsonObject data = request.user.getAsJsonObject("points").deepCopy();
                data.add("uid", request.user.get("uid"));
                return Reply.ok(data);
            }
        });

        server.routeForUser("/push/config", new BackendServer.Route() {
            @Override
            public Reply handle(Request request) {
                if (!request.method.equals("POST")) {
                    return Reply.ok(pushConfig(request.user));
                }
                int type = request.intParam("type", 0);
                String status = request.param("status");
                if (type < 1 || type > REMINDS.length || !("0".equals(status) || "1".equals(status))) {
                    return Reply.fail(-1, "参数错误");
                }
                JsonObject config = pushConfig(request.user);
                config.addProperty(REMINDS[type - 1], status);
                request.user.add("push_config", config);
                return Reply.ok(config);
            }
        });
    }

    /**
     * A copy of the user's switches, every one given.
     */
    static JsonObject pushConfig(JsonObject user) {
        JsonObject stored = user.has("push_config") ? user.getAsJsonObject("push_config") : new JsonObject();
        JsonObject config = new JsonObject();
        for (String remind : REMINDS) {
            config.addProperty(remind, stored.has(remind) ? stored.get(remind).getAsString() : "1");
        }
        return config;
    }
}

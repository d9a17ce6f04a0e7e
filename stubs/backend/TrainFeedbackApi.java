/*
 * Part of the stand-in backend (see BackendServer): the feedback after a workout, the photo signs
 * (打卡) of a day, and the user's own coach.
 *
 * Data (made by these endpoints, none in the seed):
 *   workout_results [{uid, date (yyyy-MM-dd), training_intensity (1, 2 or 4), warm_heart (before),
 *                     finished_heart (after), workout_tweet}]  one per user and day
 *   signs           [{uid, date, type (0 sweat photo after training, else a meal photo),
 *                     image_url}]  one per user, day and type
 *   users[].coach_service (1 = VIP) and users[].coach_uid (coaches[].uid): the user's coach.
 *
 * Endpoints: workoutresult (the feedback of today, from the query: training_intensity,
 * warm_heart, finished_heart, workout_tweet; a second one the same day replaces the first),
 * workoutresult/info (today's feedback with img = today's type 0 sign; -1 when there is neither),
 * sign (POST type, image_url: today's sign of that type), sign/cancel (POST type; -1 when there
 * is none), coach/simple (coach_uid, name, head_url of the user's coach; -1 without the coach
 * service or a coach). All need a login (-1001).
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

public class TrainFeedbackApi {

    static void register(final BackendServer server) {
        final Store store = server.store;

        server.routeForUser("/workoutresult", new BackendServer.Route() {
            @Override
            public Reply handle(Request request) {
                String uid = request.user.get("uid").getAsString();
                String today = LocalDate.now().toString();
                JsonObject result = today(store, "workout_results", uid, today, null);
                if (result == null) {
                    result = new JsonObject();
                    result.addProperty("uid", uid);
                    result.addProperty("date", today);
                    store.list("workout_results").add(result);
                }
                result.addProperty("training_intensity", request.intParam("training_intensity", 0));
                result.addProperty("warm_heart", request.intParam("warm_heart", 0));
                result.addProperty("finished_heart", request.intParam("finished_heart", 0));
                String tweet = request.param("workout_tweet");
                result.addProperty("workout_tweet", tweet == null ? "" : tweet);
                return Reply.ok(null);
            }
        });

        server.routeForUser("/workoutresult/info", new BackendServer.Route() {
            @Override
            public Reply handle(Request request) {
                String uid = request.user.get("uid").getAsString();
                String today = LocalDate.now().toString();
                JsonObject result = today(store, "workout_results", uid, today, null);
                JsonObject sign = today(store, "signs", uid, today, 0);
                if (result == null && sign == null) {
                    return Reply.fail(-1, "今天还没有训练反馈");
                }
                JsonObject data = new JsonObject();
                if (result != null) {
                    data.add("training_intensity", result.get("training_intensity"));
                    data.add("warm_heart", result.get("warm_heart"));
                    data.add("finished_heart", result.get("finished_heart"));
                    data.add("workout_tweet", result.get("workout_tweet"));
                }
                if (sign != null) {
                    data.add("img", sign.get("image_url"));
                }
                return Reply.ok(data);
            }
        });

        server.routeForUser("/sign", new BackendServer.Route() {
            @Override
            public Reply handle(Request request) {
                String imageUrl = request.param("image_url");
                if (imageUrl == null || imageUrl.isEmpty()) {
                    return Reply.fail(-1, "没有图片");
                }
                String uid = request.user.get("uid").getAsString();
                String today = LocalDate.now().toString();
                int type = request.intParam("type", 0);
                JsonObject sign = today(store, "signs", uid, today, type);
                if (sign == null) {
                    sign = new JsonObject();
                    sign.addProperty("uid", uid);
                    sign.addProperty("date", today);
                    sign.addProperty("type", type);
                    store.list("signs").add(sign);
                }
                sign.addProperty("image_url", imageUrl);
                return Reply.ok(null);
            }
        });

        server.routeForUser("/sign/cancel", new BackendServer.Route() {
            @Override
            public Reply handle(Request request) {
                JsonObject sign = today(store, "signs", request.user.get("uid").getAsString(),
                        LocalDate.now().toString(), request.intParam("type", 0));
                if (sign == null) {
                    return Reply.fail(-1, "今天还没有打卡");
                }
                store.list("signs").remove(sign);
                return Reply.ok(null);
            }
        });

        server.routeForUser("/coach/simple", new BackendServer.Route() {
            @Override
            public Reply handle(Request request) {
                JsonObject coach = CoachApi.coachOf(store, request.user);
                if (coach == null) {
                    return Reply.fail(-1, "还没有教练");
                }
                JsonObject data = new JsonObject();
                data.add("coach_uid", coach.get("uid"));
                data.add("name", coach.get("name"));
                data.add("head_url", coach.get("head_url"));
                return Reply.ok(data);
            }
        });
    }

    /**
     * The item of the list for that user and day (and that type, when type is not null).
     */
    private static JsonObject today(Store store, String list, String uid, String date, Integer type) {
        synchronized (store) {
            for (JsonElement element : store.list(list)) {
                JsonObject item = element.getAsJsonObject();
                if (item.get("uid").getAsString().equals(uid) && item.get("date").getAsString().equals(date)
                        && (type == null || item.get("type").getAsInt() == type)) {
                    return item;
                }
            }
            return null;
        }
    }
}

/*
 * Part of the stand-in backend (see BackendServer): training plans, and the two status questions
 * of the main screen (free status, coach guide).
 *
 * Data (seed.json):
 *   plan_actions  [{id, action_name, desc, play_type (0 count, 1 bpm, 2 timed), times, duration (s),
 *                   rest (s, after it), calorie, video_url, bpm (beat audio, bpm actions only),
 *                   coacht_icon}]
 *   star_plans    [{id, uid (of the star who leads it; no account), category, plan_name, desc,
 *                   plan_img_url, bg_music, recommended (true: listed apart, as "tuijian"),
 *                   days: [{rest: true} | {courses: [{name, actions: [plan_actions id, ...]}]}]}]
 *   user_plans    [{uid, star_plan_id, start_date (yyyy-MM-dd, day 1), holidays: [date] (leave: no
 *                   training that day), done: [date] (days trained; the workout's "done" adds)}]
 *   users[].coach_service  1 once the coach service is bought, else absent.
 * Day N of a plan is start_date + N - 1. A star plan looked at by itself (a day of its star's
 * uid) starts today.
 *
 * Endpoints: workout/plan/index (status: -242 no plan; -243 today is not a day of the plan; else
 * 0 with workout_type 0 training, 1 rest day, 2 holiday), starplan/listv1, user/free,
 * coach/guide.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.LinkedHashMap;
import java.util.Map;

public class PlanApi {

    static void register(final BackendServer server) {
        final Store store = server.store;

        server.route("/workout/plan/index", new BackendServer.Route() {
            @Override
            public Reply handle(Request request) {
                if (request.user == null) {
                    return Reply.fail(-1001, "请先登录");
                }
                Plan plan = Plan.of(store, request.user.get("uid").getAsString());
                if (plan == null) {
                    return Reply.fail(-242, "还没有训练计划");
                }
                LocalDate today = LocalDate.now();
                int index = plan.index(today);
                if (index < 0 || index >= plan.days().size()) {
                    return Reply.fail(-243, "今日无训练计划");
                }
                JsonArray courses = plan.courses(store, today);
                JsonObject data = new JsonObject();
                data.add("planName", plan.star.get("plan_name"));
                data.addProperty("currDay", index + 1);
                data.addProperty("remainDay", plan.days().size() - 1 - index);
                data.addProperty("workout_type", plan.holiday(today) ? 2 : plan.isRest(index) ? 1 : 0);
                data.addProperty("duration", courses == null ? 0 : duration(courses));
                data.addProperty("action_count", courses == null ? 0 : actionCount(courses));
                return Reply.ok(data);
            }
        });

        server.route("/starplan/listv1", new BackendServer.Route() {
            @Override
            public Reply handle(Request request) {
                JsonObject data = new JsonObject();
                Map<String, JsonArray> categories = new LinkedHashMap<>();
                for (JsonElement element : store.list("star_plans")) {
                    JsonObject star = element.getAsJsonObject();
                    JsonObject item = new JsonObject();
                    item.add("star_plan_id", star.get("id"));
                    item.add("plan_name", star.get("plan_name"));
                    item.add("desc", star.get("desc"));
                    item.add("plan_img_url", star.get("plan_img_url"));
                    if (star.has("recommended") && star.get("recommended").getAsBoolean()) {
                        data.add("tuijian", item);
                        continue;
                    }
                    String category = star.get("category").getAsString();
                    if (!categories.containsKey(category)) {
                        categories.put(category, new JsonArray());
                    }
                    categories.get(category).add(item);
                }
                JsonArray list = new JsonArray();
                for (Map.Entry<String, JsonArray> entry : categories.entrySet()) {
                    JsonObject category = new JsonObject();
                    category.addProperty("category", entry.getKey());
                    category.add("list", entry.getValue());
                    list.add(category);
                }
                data.add("list", list);
                return Reply.ok(data);
            }
        });

        server.route("/user/free", new BackendServer.Route() {
            @Override
            public Reply handle(Request request) {
                if (request.user == null) {
                    return Reply.fail(-1001, "请先登录");
                }
                JsonObject data = new JsonObject();
                data.addProperty("free", hasCoachService(request.user) ? 0 : 1);
                return Reply.ok(data);
            }
        });

        server.route("/coach/guide", new BackendServer.Route() {
            @Override
            public Reply handle(Request request) {
                if (request.user == null) {
                    return Reply.fail(-1001, "请先登录");
                }
                JsonObject data = new JsonObject();
                data.addProperty("show", hasCoachService(request.user) ? 1 : 0);
                return Reply.ok(data);
            }
        });
    }

    static boolean hasCoachService(JsonObject user) {
        return user.has("coach_service") && user.get("coach_service").getAsInt() == 1;
    }

    static int actionCount(JsonArray courses) {
        int count = 0;
        for (JsonElement course : courses) {
            count += course.getAsJsonObject().getAsJsonArray("courseActions").size();
        }
        return count;
    }

    /**
     * Seconds of the actions with their rests.
     */
    static int duration(JsonArray courses) {
        int seconds = 0;
        for (JsonElement course : courses) {
            for (JsonElement action : course.getAsJsonObject().getAsJsonArray("courseActions")) {
                seconds += action.getAsJsonObject().get("duration").getAsInt() + action.getAsJsonObject().get("rest").getAsInt();
            }
        }
        return seconds;
    }

    /**
     * A star plan followed from a start date: by a user (user_plans) or by its star (from today).
     */
    static class Plan {
        final String uid;
        final JsonObject star;
        final LocalDate start;
        final JsonObject user;

        private Plan(String uid, JsonObject star, LocalDate start, JsonObject user) {
            this.uid = uid;
            this.star = star;
            this.start = start;
            this.user = user;
        }

        /**
         * The plan of uid, a star's or a user's; null when there is none.
         */
        static Plan of(Store store, String uid) {
            JsonObject star = store.find("star_plans", "uid", uid);
            if (star != null) {
                return new Plan(uid, star, LocalDate.now(), null);
            }
            JsonObject user = store.find("user_plans", "uid", uid);
            if (user == null) {
                return null;
            }
            return new Plan(uid, store.find("star_plans", "id", user.get("star_plan_id").getAsString()),
                    LocalDate.parse(user.get("start_date").getAsString()), user);
        }

        JsonArray days() {
            return star.getAsJsonArray("days");
        }

        /**
         * 0 for the start date; outside 0 .. days - 1 the date is not a day of the plan.
         */
        int index(LocalDate date) {
            return (int) ChronoUnit.DAYS.between(start, date);
        }

        boolean isRest(int index) {
            JsonObject day = days().get(index).getAsJsonObject();
            return day.has("rest") && day.get("rest").getAsBoolean();
        }

        boolean holiday(LocalDate date) {
            return user != null && user.getAsJsonArray("holidays").contains(new JsonPrimitive(date.toString()));
        }

        /**
         * The date's actions by course ({courseName, courseActions}), or null when it is not a
         * training day of the plan.
         */
        JsonArray courses(Store store, LocalDate date) {
            int index = index(date);
            if (index < 0 || index >= days().size() || isRest(index) || holiday(date)) {
                return null;
            }
            JsonArray courses = new JsonArray();
            for (JsonElement element : days().get(index).getAsJsonObject().getAsJsonArray("courses")) {
                JsonArray actions = new JsonArray();
                for (JsonElement id : element.getAsJsonObject().getAsJsonArray("actions")) {
                    JsonObject action = store.find("plan_actions", "id", id.getAsString()).deepCopy();
                    action.add("action_id", action.remove("id"));
                    actions.add(action);
                }
                JsonObject course = new JsonObject();
                course.add("courseName", element.getAsJsonObject().get("name"));
                course.add("courseActions", actions);
                courses.add(course);
            }
            return courses;
        }
    }
}

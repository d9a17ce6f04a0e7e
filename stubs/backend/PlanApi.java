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
 *                   training that day), done: [date] (days trained; for workout/done to add)}]
 *   users[].coach_service  1 once the coach service is bought, else absent; users[].coach_uid his
 *                   coach (coaches[].uid); users[].points {user_a_jifen, withdrawals_jifen, user_jifen}.
 * Day N of a plan is start_date + N - 1. A star plan looked at by itself (starplan/nav, or a day
 * of its star's uid) starts today. Media URLs (.../course-media/NAME) are the files of
 * stubs/backend/course-media: placeholders (one-second 64x64 clips, short tones, plain images).
 *
 * Endpoints: workout/plan/index (status: -242 no plan; -243 today is not a day of the plan; else
 * 0 with workout_type 0 training, 1 rest day, 2 holiday; PlanStatusInfo keeps only the code of
 * a negative reply, so these carry no data), workout/plan/nav and starplan/nav (a day per plan
 * day, showType as Plan.nav says), workout/dayv2 and workout/day (a day's actions by course;
 * -243 when it has none), starplan/listv1, starplan/use (the plan becomes the user's, from
 * today), user/free, coach/guide, course-media/.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.LinkedHashMap;
import java.util.Map;

public class PlanApi {

    private static final Path MEDIA = Paths.get("stubs", "backend", "course-media");

    static void register(final BackendServer server) {
        final Store store = server.store;

        server.routeForUser("/workout/plan/index", new BackendServer.Route() {
            @Override
            public Reply handle(Request request) {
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

        server.routeForUser("/workout/plan/nav", new BackendServer.Route() {
            @Override
            public Reply handle(Request request) {
                Plan plan = Plan.of(store, request.user.get("uid").getAsString());
                return plan == null ? Reply.fail(-242, "还没有训练计划") : Reply.ok(plan.nav(store));
            }
        });

        server.route("/starplan/nav", new BackendServer.Route() {
            @Override
            public Reply handle(Request request) {
                JsonObject star = store.find("star_plans", "id", request.param("starPlanId"));
                return star == null ? Reply.fail(-1, "计划不存在")
                        : Reply.ok(Plan.of(store, star.get("uid").getAsString()).nav(store));
            }
        });

        BackendServer.Route day = new BackendServer.Route() {
            @Override
            public Reply handle(Request request) {
                Plan plan = Plan.of(store, request.param("uid"));
                if (plan == null) {
                    return Reply.fail(-242, "还没有训练计划");
                }
                LocalDate date;
                try {
                    date = LocalDate.parse(request.param("day"));
                } catch (DateTimeParseException | NullPointerException e) {
                    return Reply.fail(-1, "日期格式不正确");
                }
                JsonArray courses = plan.courses(store, date);
                if (courses == null) {
                    return Reply.fail(-243, "当天没有训练");
                }
                int calorie = 0;
                for (JsonElement course : courses) {
                    for (JsonElement action : course.getAsJsonObject().getAsJsonArray("courseActions")) {
                        calorie += action.getAsJsonObject().get("calorie").getAsInt();
                    }
                }
                JsonObject data = new JsonObject();
                data.add("bg_music", plan.star.get("bg_music"));
                data.addProperty("check_days", plan.user == null ? 0 : plan.user.getAsJsonArray("done").size());
                data.addProperty("record_count", actionCount(courses));
                data.addProperty("calorie", calorie);
                data.addProperty("action_amount", actionCount(courses));
                data.addProperty("timestamp", System.currentTimeMillis() / 1000);
                data.add("actions", courses);
                return Reply.ok(data);
            }
        };
        server.routeForUser("/workout/dayv2", day);
        server.routeForUser("/workout/day", day);

        server.route("/starplan/listv1", new BackendServer.Route() {
            @Override
            public Reply handle(Request request) {
                JsonObject data = new JsonObject();
                Map<String, JsonArray> categories = new LinkedHashMap<>();
                for (JsonElement element : store.list("star_plans")) {
                    JsonObject star = element.getAsJsonObject();
                    if (star.has("owner")) continue;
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

        server.routeForUser("/starplan/use", new BackendServer.Route() {
            @Override
            public Reply handle(Request request) {
                JsonObject star = store.find("star_plans", "id", request.param("starplanid"));
                if (star == null) {
                    return Reply.fail(-1, "计划不存在");
                }
                String uid = request.user.get("uid").getAsString();
                JsonObject plan = store.find("user_plans", "uid", uid);
                if (plan == null) {
                    plan = new JsonObject();
                    plan.addProperty("uid", uid);
                    store.list("user_plans").add(plan);
                }
                plan.add("star_plan_id", star.get("id"));
                plan.addProperty("start_date", LocalDate.now().toString());
                plan.add("holidays", new JsonArray());
                plan.add("done", new JsonArray());
                return Reply.ok(null);
            }
        });

        server.routeForUser("/user/free", new BackendServer.Route() {
            @Override
            public Reply handle(Request request) {
                JsonObject data = new JsonObject();
                data.addProperty("free", hasCoachService(request.user) ? 0 : 1);
                return Reply.ok(data);
            }
        });

        server.routeForUser("/coach/guide", new BackendServer.Route() {
            @Override
            public Reply handle(Request request) {
                JsonObject data = new JsonObject();
                data.addProperty("show", hasCoachService(request.user) ? 1 : 0);
                return Reply.ok(data);
            }
        });

        server.route("/course-media/", new BackendServer.Route() {
            @Override
            public Reply handle(Request request) throws Exception {
                Path file = MEDIA.resolve(request.lastSegment());
                if (request.lastSegment().startsWith(".") || !Files.isRegularFile(file)) {
                    return Reply.status(404);
                }
                String name = file.toString();
                String type = name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".mp3") ? "audio/mpeg" : "image/png";
                return Reply.bytes(type, Files.readAllBytes(file));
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

        boolean done(LocalDate date) {
            return user != null && user.getAsJsonArray("done").contains(new JsonPrimitive(date.toString()));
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

        /**
         * One entry per day: showType 2 holiday, 1 rest, 0 done, -2 not done (today or before),
         * -3 not started.
         */
        JsonArray nav(Store store) {
            JsonArray nav = new JsonArray();
            LocalDate today = LocalDate.now();
            for (int i = 0; i < days().size(); i++) {
                LocalDate date = start.plusDays(i);
                JsonArray courses = courses(store, date);
                JsonObject entry = new JsonObject();
                entry.addProperty("uid", Integer.parseInt(uid));
                entry.addProperty("day", date.toString());
                entry.add("planName", star.get("plan_name"));
                entry.addProperty("duration", courses == null ? 0 : duration(courses));
                entry.addProperty("showDay", date.format(DateTimeFormatter.ofPattern("M月d日")));
                entry.addProperty("showType", holiday(date) ? 2 : isRest(i) ? 1 : done(date) ? 0
                        : date.isAfter(today) ? -3 : -2);
                nav.add(entry);
            }
            return nav;
        }
    }
}

/*
 * Part of the stand-in backend (see BackendServer): the end of a guided workout and the records of
 * its actions.
 *
 * Data (seed.json):
 *   user_plans[].done  [date] days trained (see PlanApi); workout/done adds the day.
 *   workout_records    [{uid (of the session), id (the app's row id), opId (plan_actions id),
 *                        day, startAt, endAt (epoch ms), times}] not in the seed: the list starts
 *                        empty and workout/record fills it.
 *
 * Endpoints: workout/done (day=yyyy-MM-dd: -242 no plan, -1 bad date, -243 not a training day of
 * the plan; else the day is in done once, data {check_days}), workout/record (records = JSON array
 * of the app's CoachtActionDetailRecordInfo; a record the user already sent (same id) is not
 * stored twice; -1 when it is not such an array; data {count} of the user's records).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;

public class WorkoutApi {

    static void register(final BackendServer server) {
        final Store store = server.store;

        server.routeForUser("/workout/done", new BackendServer.Route() {
            @Override
            public Reply handle(Request request) {
                PlanApi.Plan plan = PlanApi.Plan.of(store, request.user.get("uid").getAsString());
                if (plan == null || plan.user == null) {
                    return Reply.fail(-242, "还没有训练计划");
                }
                LocalDate date;
                try {
                    date = LocalDate.parse(request.param("day"));
                } catch (DateTimeParseException | NullPointerException e) {
                    return Reply.fail(-1, "日期格式不正确");
                }
                if (plan.courses(store, date) == null) {
                    return Reply.fail(-243, "当天没有训练");
                }
                JsonArray done = plan.user.getAsJsonArray("done");
                if (!done.contains(new JsonPrimitive(date.toString()))) {
                    done.add(date.toString());
                }
                JsonObject data = new JsonObject();
                data.addProperty("check_days", done.size());
                return Reply.ok(data);
            }
        });

        server.routeForUser("/workout/record", new BackendServer.Route() {
            @Override
            public Reply handle(Request request) {
                String uid = request.user.get("uid").getAsString();
                JsonArray records;
                try {
                    records = new JsonParser().parse(request.param("records")).getAsJsonArray();
                } catch (RuntimeException e) {
                    return Reply.fail(-1, "记录格式不正确");
                }
                JsonArray stored = store.list("workout_records");
                for (JsonElement element : records) {
                    JsonObject record = element.getAsJsonObject();
                    if (!record.has("id") || sent(stored, uid, record.get("id").getAsString())) {
                        continue;
                    }
                    JsonObject row = new JsonObject();
                    row.addProperty("uid", uid);
                    for (String field : new String[]{"id", "opId", "day", "startAt", "endAt", "times"}) {
                        row.add(field, record.get(field));
                    }
                    stored.add(row);
                }
                int count = 0;
                for (JsonElement element : stored) {
                    if (uid.equals(element.getAsJsonObject().get("uid").getAsString())) {
                        count++;
                    }
                }
                JsonObject data = new JsonObject();
                data.addProperty("count", count);
                return Reply.ok(data);
            }
        });
    }

    private static boolean sent(JsonArray stored, String uid, String id) {
        for (JsonElement element : stored) {
            JsonObject row = element.getAsJsonObject();
            if (uid.equals(row.get("uid").getAsString()) && id.equals(row.get("id").getAsString())) {
                return true;
            }
        }
        return false;
    }
}

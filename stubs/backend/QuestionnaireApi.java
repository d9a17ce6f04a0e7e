/*
 * Part of the stand-in backend (see BackendServer): the custom-plan questionnaire
 * (QuestionnaireActivityNew), its report and the seven-day plan built from its answers.
 *
 * Data (seed.json):
 *   questionnaire_targets [{target (1..8, as the goal page numbers them), name, actions: [plan_actions
 *                   id, ...] (the goal's course)}]
 *   questionnaires  [{uid, sex, height, weight, target, job_type, week_times, fwc_level, qiao_level,
 *                   shendun_level}]: the answers last sent by each user; the seeded ones (uids without
 *                   an account) are the others a report is compared with.
 *   star_plans[].owner  the uid a custom plan was built for: it is that user's plan (user_plans) and
 *                   is not listed to everyone (starplan/listv1).
 * Answers: sex 1 female, 2 male; height (cm), weight (kg); target 1..8; job_type 1 student, 2 desk
 * job, 3 on the move, 4 manual work; week_times 0, 3, 6 or 7 (sessions a week); fwc_level,
 * qiao_level, shendun_level 1..6 (the picture of push-ups, bridges, squats chosen, 1 the easiest).
 *
 * Endpoints: wenjuan/dingzhiv1 (keeps the answers; data {tips: four lines, report: seven abilities in
 * the order of the result page (upper body, lower body, core, cardio, flexibility, balance, body
 * composition), each {value 0..10000, percent = value / 100, level_percent = share of the others'
 * answers with a lower value, 0..100}}), autoplan/plan7day (builds the user's seven-day plan from
 * his answers: a warm-up and the goal's course on each training day, as many training days as
 * week_times says (3 when he hardly exercises, at most 6), spread over the week; it becomes his
 * plan from today, as starplan/use does).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

public class QuestionnaireApi {

    static final String[] ABILITIES = {"上肢力量", "下肢力量", "核心力量", "心肺耐力", "柔韧性", "平衡能力", "身体成分"};

    private static final String[] ANSWERS = {"sex", "height", "weight", "target", "job_type", "week_times",
            "fwc_level", "qiao_level", "shendun_level"};

    static void register(final BackendServer server) {
        final Store store = server.store;

        server.routeForUser("/wenjuan/dingzhiv1", new BackendServer.Route() {
            @Override
            public Reply handle(Request request) {
                JsonObject answers = new JsonObject();
                answers.add("uid", request.user.get("uid"));
                try {
                    for (String name : ANSWERS) {
                        answers.addProperty(name, Integer.parseInt(request.param(name)));
                    }
                } catch (NumberFormatException e) {
                    return Reply.fail(-1, "问卷未填写完整");
                }
                JsonObject target = store.find("questionnaire_targets", "target", answers.get("target").getAsString());
                if (target == null || !level(answers, "fwc_level") || !level(answers, "qiao_level")
                        || !level(answers, "shendun_level") || answers.get("height").getAsInt() <= 0
                        || answers.get("weight").getAsInt() <= 0) {
                    return Reply.fail(-1, "问卷未填写完整");
                }
                JsonObject kept = store.find("questionnaires", "uid", answers.get("uid").getAsString());
                if (kept != null) {
                    store.list("questionnaires").remove(kept);
                }

                int[] values = abilities(answers);
                JsonArray report = new JsonArray();
                for (int i = 0; i < values.length; i++) {
                    int others = 0;
                    int below = 0;
                    for (JsonElement element : store.list("questionnaires")) {
                        others++;
                        below += abilities(element.getAsJsonObject())[i] < values[i] ? 1 : 0;
                    }
                    JsonObject entry = new JsonObject();
                    entry.addProperty("value", values[i]);
                    entry.addProperty("percent", values[i] / 100f);
                    entry.addProperty("level_percent", others == 0 ? 0 : 100.0 * below / others);
                    report.add(entry);
                }
                store.list("questionnaires").add(answers);

                JsonObject data = new JsonObject();
                data.add("tips", tips(store, answers, target, values));
                data.add("report", report);
                return Reply.ok(data);
            }
        });

        server.routeForUser("/autoplan/plan7day", new BackendServer.Route() {
            @Override
            public Reply handle(Request request) {
                String uid = request.user.get("uid").getAsString();
                JsonObject answers = store.find("questionnaires", "uid", uid);
                if (answers == null) {
                    return Reply.fail(-1, "请先完成定制问卷");
                }
                JsonObject target = store.find("questionnaire_targets", "target", answers.get("target").getAsString());
                int trainingDays = trainingDays(answers.get("week_times").getAsInt());
                JsonArray days = new JsonArray();
                for (int i = 0; i < 7; i++) {
                    JsonObject day = new JsonObject();
                    // Training days spread over the week: day i trains when (i + 1) * n / 7 goes past
                    // the whole number at or above i * n / 7 (n = 3: the 1st, 3rd and 5th day).
                    if ((i + 1) * trainingDays / 7.0 > Math.ceil(i * trainingDays / 7.0)) {
                        JsonArray warmUp = new JsonArray();
                        warmUp.add(1);
                        JsonArray courses = new JsonArray();
                        courses.add(course("热身", warmUp));
                        courses.add(course(target.get("name").getAsString(), target.getAsJsonArray("actions")));
                        day.add("courses", courses);
                    } else {
                        day.addProperty("rest", true);
                    }
                    days.add(day);
                }

                JsonObject plan = store.find("star_plans", "owner", uid);
                if (plan == null) {
                    plan = new JsonObject();
                    plan.addProperty("id", store.nextId("star_plans"));
                    plan.addProperty("owner", uid);
                    store.list("star_plans").add(plan);
                }
                // Picture and music of the listed custom-plan entry.
                JsonObject listed = store.find("star_plans", "recommended", "true");
                plan.addProperty("category", "定制");
                plan.addProperty("plan_name", "7日定制·" + target.get("name").getAsString());
                plan.addProperty("desc", "每周" + trainingDays + "练，" + target.get("name").getAsString());
                plan.add("plan_img_url", listed.get("plan_img_url"));
                plan.add("bg_music", listed.get("bg_music"));
                plan.add("days", days);

                JsonObject userPlan = store.find("user_plans", "uid", uid);
                if (userPlan == null) {
                    userPlan = new JsonObject();
                    userPlan.addProperty("uid", uid);
                    store.list("user_plans").add(userPlan);
                }
                userPlan.add("star_plan_id", plan.get("id"));
                userPlan.addProperty("start_date", LocalDate.now().toString());
                userPlan.add("holidays", new JsonArray());
                userPlan.add("done", new JsonArray());

                JsonObject data = new JsonObject();
                data.add("star_plan_id", plan.get("id"));
                data.add("plan_name", plan.get("plan_name"));
                return Reply.ok(data);
            }
        });
    }

    private static boolean level(JsonObject answers, String name) {
        int level = answers.get(name).getAsInt();
        return level >= 1 && level <= 6;
    }

    static double bmi(JsonObject answers) {
        double meters = answers.get("height").getAsInt() / 100.0;
        return answers.get("weight").getAsInt() / (meters * meters);
    }

    /**
     * The seven ability values (0..10000) of a questionnaire's answers, in the order of ABILITIES.
     */
    static int[] abilities(JsonObject answers) {
        int jobType = answers.get("job_type").getAsInt();
        double bmi = bmi(answers);
        int[] values = new int[7];
        values[0] = answers.get("fwc_level").getAsInt() * 1500;
        values[1] = answers.get("shendun_level").getAsInt() * 1500;
        values[2] = answers.get("qiao_level").getAsInt() * 1500;
        // Manual work trains the heart and lungs a little, a desk job takes from them.
        values[3] = 1500 + answers.get("week_times").getAsInt() * 1000 + (jobType == 4 ? 1000 : jobType == 2 ? -1000 : 0);
        values[4] = 6000 - (jobType == 2 ? 2000 : 0) + (answers.get("sex").getAsInt() == 1 ? 1000 : 0);
        values[5] = (answers.get("qiao_level").getAsInt() + answers.get("shendun_level").getAsInt()) * 750;
        values[6] = bmi < 18.5 ? 4000 : bmi < 24 ? 8000 : bmi < 28 ? 5000 : 2000;
        return values;
    }

    /**
     * Training days of the seven: 3 for one who hardly exercises, else his sessions, at most 6.
     */
    static int trainingDays(int weekTimes) {
        return weekTimes == 0 ? 3 : Math.min(weekTimes, 6);
    }

    private static JsonArray tips(Store store, JsonObject answers, JsonObject target, int[] values) {
        double bmi = bmi(answers);
        JsonArray tips = new JsonArray();
        tips.add(String.format("身高%dcm，体重%dkg，BMI %.1f，%s", answers.get("height").getAsInt(),
                answers.get("weight").getAsInt(), bmi, bmi < 18.5 ? "偏瘦" : bmi < 24 ? "正常" : bmi < 28 ? "偏胖" : "肥胖"));
        StringBuilder actions = new StringBuilder();
        for (JsonElement id : target.getAsJsonArray("actions")) {
            actions.append(actions.length() == 0 ? "" : "、")
                    .append(store.find("plan_actions", "id", id.getAsString()).get("action_name").getAsString());
        }
        tips.add("目标" + target.get("name").getAsString() + "，重点练习" + actions);
        int weekTimes = answers.get("week_times").getAsInt();
        tips.add((weekTimes == 0 ? "你几乎不运动" : "你每周运动" + weekTimes + "次") + "，计划每周练"
                + trainingDays(weekTimes) + "天");
        int weakest = 0;
        for (int i = 1; i < values.length; i++) {
            if (values[i] < values[weakest]) {
                weakest = i;
            }
        }
        tips.add("最需要加强的是" + ABILITIES[weakest]);
        return tips;
    }

    private static JsonObject course(String name, JsonArray actions) {
        JsonObject course = new JsonObject();
        course.addProperty("name", name);
        course.add("actions", actions.deepCopy());
        return course;
    }
}
